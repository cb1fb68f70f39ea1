/*
 * Robolectric tests for the query tab of the logged-in app, driven through AppDriver's helpers.
 * They open a suggestion and a complaint from the tab's two record lists, assess the suggestion,
 * view a complaint's cosigners, attachments, handling files and other petition records, check the
 * refusal of an empty assessment, and check the screens when the network is gone. The private
 * helpers at the end find the tab, its two list fragments, a record's row by its RECORDID and the
 * activity that row opens, and opens() checks that a confirmed download starts a view intent on
 * the saved file. Two tests stand apart: one runs DownloadTask against a local HttpServer, and one
 * checks QueryComAdapter on a recycled row.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.lannevio.hnxf.adaptr.QueryComAdapter;
import com.lannevio.hnxf.bean.QueryComBean.QueryCom;
import com.lannevio.hnxf.bean.QuerySugBean.QuerySug;
import com.lannevio.hnxf.fragment.MyUserQueryComFragment;
import com.lannevio.hnxf.fragment.MyUserQuerySugFragment;
import com.lannevio.hnxf.utils.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QueryTest extends AppDriver {

    @Test
    public void assessesASuggestionFromItsDetails() throws Exception {
        QueryCompalinActivity.instance = null; // as in a fresh start: no complaint's details opened
        MainActivity2 main = queryTab();
        click(main, R.id.query_suggest_text);
        ListView list = page(main, MyUserQuerySugFragment.class);
        QuserSuggestActivity details = open(main, list, "S0001", QuserSuggestActivity.class);
        // The details load after the screen opens, so the test waits for both the assessment
        // layout and the expected content before reading the status button.
        waitUntil(() -> details.findViewById(R.id.query_xf_layout).getVisibility() == View.VISIBLE
                && text(details, R.id.quser_suggest_content).startsWith("建议在文化路沿线"));
        if (text(details, R.id.query_xf_status).equals("去评价")) { // open unless assessed earlier in this JVM
            click(details, R.id.query_xf_status);
            AssessActivity assess = next(details, AssessActivity.class);
            // The second rating choice is the one the read-only check below expects to see shown
            // as 基本满意.
            click(assess, R.id.assess_work_2);
            type(assess, R.id.assess_work_edit, "处理及时");
            click(assess, R.id.assess_btn);
            // Waiting for either the screen to finish or the failure toast lets a failed
            // submission reach the assertEquals and fail there at once instead of timing out.
            waitUntil(() -> assess.isFinishing() || "评价失败，请重试".equals(toast()));
            assertEquals("评价成功", toast());
            back(assess);
        }
        waitUntil(() -> "已评价".equals(text(details, R.id.query_xf_status)));
        click(details, R.id.query_xf_status);
        AssessActivity shown = next(details, AssessActivity.class);
        // Joining the comment and the rating label into one string checks both in a single
        // comparison, and a mismatch shows both values.
        waitUntil(() -> "处理及时 基本满意".equals(text(shown, R.id.assess_work_edit) + " " + text(shown, R.id.assess_work_text)));
        click(shown, R.id.assess_break);
        back(shown);
        click(details, R.id.quser_suggest_break);
        back(details);
        // After going back, the list row for S0001 must show the new status too, not only the
        // details screen.
        waitUntil(() -> "已评价".equals(text(row(list, "S0001"), R.id.query_xf_status)));
    }

    @Test
    public void complaintDetailsShowCosignersAndOpenEachFile() throws Exception {
        QueryCompalinActivity details = complaintDetails(queryTab());
        assertTrue(text(details, R.id.complain_look_contest).startsWith("小区3号楼电梯"));
        click(details, R.id.complain_look_linkman);
        PreviewLinmanActivity cosigners = next(details, PreviewLinmanActivity.class);
        ListView names = cosigners.findViewById(R.id.preview_linman_list);
        // The cosigner list fills asynchronously; exactly one row, 李四, is expected.
        waitUntil(() -> names.getChildCount() == 1);
        assertEquals("李四", text(names.getChildAt(0), R.id.linkman_name));
        click(cosigners, R.id.preview_linman_break);
        back(cosigners);

        click(details, R.id.complain_look_fujian);
        PreviewFujianActivity attachments = next(details, PreviewFujianActivity.class);
        ListView files = attachments.findViewById(R.id.preview_fujian_list);
        assertEquals("现场情况说明.txt", text(files.getChildAt(0), R.id.fujian_name));
        // Clicking the first attachment raises a confirmation dialog; opens() confirms it with
        // dialog_confirm and checks the file saved as c0001_xcqksm.txt.
        files.performItemClick(files.getChildAt(0), 0, 0);
        opens(attachments, R.id.dialog_confirm, "c0001_xcqksm.txt");
        click(attachments, R.id.preview_fujian_break);
        back(attachments);

        ListView handling = details.findViewById(R.id.query_compalin_new);
        // Only the second handling entry carries a file list; its first file is then downloaded
        // through a dialog confirmed with file_layout_ok.
        ListView rowFiles = handling.getChildAt(1).findViewById(R.id.query_msg_list_file);
        assertEquals("答复意见书.txt", text(rowFiles.getChildAt(0), R.id.query_files_name));
        rowFiles.performItemClick(rowFiles.getChildAt(0), 0, 0);
        opens(details, R.id.file_layout_ok, "c0001_dfyjs.txt");
        click(handling.getChildAt(0), R.id.query_msg_list_fj);
        assertEquals("受理告知书", dialogText(R.id.file_layout_message));
        // This click answers the dialog that names the notice; opens() then clicks file_layout_ok
        // once more on the dialog that dialog() returns after that.
        dialog().findViewById(R.id.file_layout_ok).performClick();
        opens(details, R.id.file_layout_ok, "c0001_slgzs.txt");
    }

    @Test
    public void requiredCommentAndOtherPetitionRecords() throws Exception {
        MainActivity2 main = queryTab();
        // The status button on the C0001 row is clicked rather than the row itself, so it opens
        // AssessActivity, not the details.
        click(row(page(main, MyUserQueryComFragment.class), "C0001"), R.id.query_xf_status);
        AssessActivity assess = next(main, AssessActivity.class);
        // The submit button only appears once the form is ready, so it is awaited before
        // submitting with no rating chosen.
        waitUntil(() -> assess.findViewById(R.id.assess_btn).getVisibility() == View.VISIBLE);
        click(assess, R.id.assess_btn);
        assertEquals("对信访工作机构的评价不能为空", toast());
        click(assess, R.id.assess_break);
        back(assess);

        QueryCompalinActivity details = complaintDetails(main);
        click(details, R.id.query_compalin_else);
        QueryElseActivity others = next(details, QueryElseActivity.class);
        ListView records = others.findViewById(R.id.query_else_list);
        waitUntil(() -> records.getChildCount() > 0);
        // The row view's own click is used here, not performItemClick on the list.
        records.getChildAt(0).performClick();
        QueryElseMsgActivity progress = next(others, QueryElseMsgActivity.class);
        ListView steps = progress.findViewById(R.id.query_else_list);
        // Three progress steps are expected; the second is the transfer whose text and dialog are
        // checked.
        waitUntil(() -> steps.getChildCount() == 3);
        assertEquals("郑州市信访局 转送 郑州市中原区信访局", text(steps.getChildAt(1), R.id.query_else_msg_text));
        steps.performItemClick(steps.getChildAt(1), 1, 1);
        assertEquals("已转送郑州市中原区信访局办理。", dialogText(R.id.file_layout_message));
    }

    @Test
    public void downloadTaskLeavesExactlyTheServersFile() throws Exception {
        // The text is repeated 300 times so that half of it makes a partial file of real size to
        // resume from.
        byte[] content = "答复意见书：经核查，已责成物业于本周内修复电梯。\n".repeat(300).getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, read back through getAddress(); backlog 0
        // takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> { // /ranged honours a Range, /full ignores it, /chunked sends no length
            String range = ex.getRequestHeaders().getFirst("Range"), path = ex.getRequestURI().getPath();
            // Only /ranged reads the Range header; every non-digit is stripped, so bytes=1234-
            // gives an offset of 1234, and no header gives 0.
            int from = range == null || !path.equals("/ranged") ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from > content.length) {
                // A length of -1 sends the 416 with no body, the reply to a request that starts
                // past the end of the file.
                ex.sendResponseHeaders(416, -1);
            } else {
                // In HttpServer a length of 0 means a chunked reply with no Content-Length, which
                // /chunked uses; the others state the bytes left, and the status is 206 only when
                // an offset above 0 was asked.
                ex.sendResponseHeaders(from > 0 ? 206 : 200, path.equals("/chunked") ? 0 : content.length - from);
                ex.getResponseBody().write(content, from, content.length - from);
            }
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            File file = new File(app().getExternalFilesDir("download"), "dfyjs.txt");
            // Arrays.copyOf pads with zero bytes, so the longer file is the full content plus 100
            // zeros.
            byte[] half = Arrays.copyOf(content, content.length / 2), longer = Arrays.copyOf(content, content.length + 100);
            // Each case pairs a path with the file present before the run: resume from half, a
            // file already longer than the server's (the server answers 416), a server that
            // ignores the range while half is present, and an unsized reply with no file; every
            // case must end with exactly the server's bytes.
            for (Object[] c : new Object[][] {{"/ranged", half}, {"/ranged", longer}, {"/full", half}, {"/chunked", null}}) {
                // Deleting first keeps one case's result from becoming the next case's starting
                // file.
                Files.deleteIfExists(file.toPath());
                if (c[1] != null) Files.write(file.toPath(), (byte[]) c[1]);
                // run() is called on the test thread, so the download has finished when it
                // returns.
                new DownloadTask(app(), url + c[0], file.getPath()).run();
                // The failure message names the path and the starting size, such as /full from
                // half the length.
                assertTrue(c[0] + " from " + (c[1] == null ? 0 : ((byte[]) c[1]).length),
                        file.exists() && Arrays.equals(content, Files.readAllBytes(file.toPath())));
            }
        } finally {
            // stop(0) closes the server without waiting, in the finally block so a failed case
            // still frees the port.
            server.stop(0);
        }
    }

    @Test
    public void aRecycledRowShowsNoAssessmentOfARecordWithoutAShowCode() {
        QueryCom open = new QueryCom();
        open.setXFBMSHOW("1");
        open.setZRDWSHOW("1");
        QueryCom fresh = new QueryCom();
        fresh.setXFBMSHOW("");
        fresh.setZRDWSHOW("");
        QueryComAdapter rows = new QueryComAdapter(Arrays.asList(open, fresh), new Handler());
        ListView list = new ListView(app());
        // The row built for the first record is passed back as the convert view of the second, so
        // the adapter must hide layouts that the first record made visible when the show codes are
        // empty.
        View row = rows.getView(1, rows.getView(0, null, list), list);
        assertEquals(View.GONE, row.findViewById(R.id.query_xf_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.query_zr_layout).getVisibility());
    }

    @Test
    public void offlineDetailsNeitherCrashNorKeepTheSpinner() throws Exception {
        MainActivity2 main = queryTab();
        QueryCompalinActivity details = complaintDetails(main);
        click(details, R.id.complain_look_fujian);
        PreviewFujianActivity attachments = next(details, PreviewFujianActivity.class);
        ListView files = attachments.findViewById(R.id.preview_fujian_list);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no active network for the rest of the test, the download confirmed below has to
        // fail.
        network.setActiveNetworkInfo(null);
        files.performItemClick(files.getChildAt(0), 0, 0);
        settle();
        dialog().findViewById(R.id.dialog_confirm).performClick();
        settle();
        assertEquals("网络错误，请检查网络！", toast());
        // After the failure toast the dialog that dialog() returns must be closed, so no progress
        // spinner stays on screen.
        assertFalse(dialog().isShowing());
        click(attachments, R.id.preview_fujian_break);
        back(attachments);
        click(details, R.id.query_compalin_break);
        back(details);

        // details opened while offline have nothing to show yet
        QueryCompalinActivity complaint = open(main, page(main, MyUserQueryComFragment.class), "C0001", QueryCompalinActivity.class);
        // Details opened offline have loaded nothing, so clicking the content must start no
        // activity.
        click(complaint, R.id.complain_look_contest);
        assertNull(shadowOf(complaint).getNextStartedActivity());
        click(complaint, R.id.query_compalin_break);
        back(complaint);
        // Switches the query tab to the suggestion list before opening S0001 the same way.
        click(main, R.id.query_suggest_text);
        QuserSuggestActivity suggestion = open(main, page(main, MyUserQuerySugFragment.class), "S0001", QuserSuggestActivity.class);
        click(suggestion, R.id.quser_suggest_content);
        assertNull(shadowOf(suggestion).getNextStartedActivity());
    }

    /** Logs the seeded account in from the launcher and opens the query tab. */
    private MainActivity2 queryTab() throws Exception {
        MainActivity2 main = logIn();
        // rbFour is the button of the query tab.
        click(main, R.id.rbFour);
        return main;
    }

    private QueryCompalinActivity complaintDetails(MainActivity2 main) throws Exception {
        // The details count as loaded once quser_complain_linear becomes visible.
        QueryCompalinActivity details = open(main, page(main, MyUserQueryComFragment.class), "C0001", QueryCompalinActivity.class);
        waitUntil(() -> details.findViewById(R.id.quser_complain_linear).getVisibility() == View.VISIBLE);
        return details;
    }

    private ListView page(MainActivity2 main, Class<? extends Fragment> type) {
        // The fourth fragment of MainActivity2 hosts the query tab; its child fragments hold the
        // complaint and suggestion lists, each under the id query_list, and a missing type fails
        // with an AssertionError.
        for (Fragment f : main.fragments.get(3).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.query_list);
        }
        throw new AssertionError("no " + type);
    }

    /** The laid-out row of this record, scrolled into view once the list holds it. */
    private View row(ListView list, String id) {
        // A one-element array holds the match because a lambda cannot assign a local variable.
        int[] at = {-1};
        waitUntil(() -> {
            // The first and last positions are skipped; every other item must be a QueryCom or a
            // QuerySug, or the cast throws, and with duplicate ids the last one found wins.
            for (int p = 1; p < list.getCount() - 1; p++) {
                Object item = list.getItemAtPosition(p);
                if (id.equals(item instanceof QueryCom ? ((QueryCom) item).getRECORDID() : ((QuerySug) item).getRECORDID())) at[0] = p;
            }
            return at[0] >= 0;
        });
        list.setSelection(at[0]);
        settle();
        // Child views are indexed from the first visible position: a record at position 7 with
        // position 5 first on screen is child 2.
        return list.getChildAt(at[0] - list.getFirstVisiblePosition());
    }

    private <T extends Activity> T open(MainActivity2 main, ListView list, String id, Class<T> details) throws Exception {
        View row = row(list, id);
        // The click passes the row's own adapter position, so the list's item listener receives
        // the same position a user tap gives.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return next(main, details);
    }

    private String dialogText(int id) {
        // Settling first lets the dialog be shown before its text is read from the window's decor
        // view.
        settle();
        return text(dialog().getWindow().getDecorView(), id);
    }

    /** Confirms the download dialog; the file lands in the image folder and is opened. */
    private void opens(Activity activity, int confirm, String name) {
        settle();
        dialog().findViewById(confirm).performClick();
        // peek waits for the view intent without taking it, and getNextStartedActivity then takes
        // it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        File file = new File(activity.getExternalFilesDir("image"), name);
        // Action, path, MIME type and toast are joined into one string so a single assertion
        // checks them all and shows them all on failure.
        assertEquals(Intent.ACTION_VIEW + " " + file.getPath() + " text/* 下载成功",
                view.getAction() + " " + view.getData().getPath() + " " + view.getType() + " " + toast());
        assertTrue(file.length() > 0);
    }
}
