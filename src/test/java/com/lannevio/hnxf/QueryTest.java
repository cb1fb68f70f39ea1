package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.lannevio.hnxf.bean.QueryComBean.QueryCom;
import com.lannevio.hnxf.bean.QuerySugBean.QuerySug;
import com.lannevio.hnxf.fragment.MyUserQueryComFragment;
import com.lannevio.hnxf.fragment.MyUserQuerySugFragment;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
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
        waitUntil(() -> details.findViewById(R.id.query_xf_layout).getVisibility() == View.VISIBLE
                && text(details, R.id.quser_suggest_content).startsWith("建议在文化路沿线"));
        if (text(details, R.id.query_xf_status).equals("去评价")) { // open unless assessed earlier in this JVM
            click(details, R.id.query_xf_status);
            AssessActivity assess = next(details, AssessActivity.class);
            click(assess, R.id.assess_work_2);
            type(assess, R.id.assess_work_edit, "处理及时");
            click(assess, R.id.assess_btn);
            waitUntil(() -> assess.isFinishing() || "评价失败，请重试".equals(toast()));
            assertEquals("评价成功", toast());
            back(assess);
        }
        waitUntil(() -> "已评价".equals(text(details, R.id.query_xf_status)));
        click(details, R.id.query_xf_status);
        AssessActivity shown = next(details, AssessActivity.class);
        waitUntil(() -> "处理及时 基本满意".equals(text(shown, R.id.assess_work_edit) + " " + text(shown, R.id.assess_work_text)));
        click(shown, R.id.assess_break);
        back(shown);
        click(details, R.id.quser_suggest_break);
        back(details);
        waitUntil(() -> "已评价".equals(text(row(list, "S0001"), R.id.query_xf_status)));
    }

    @Test
    public void complaintDetailsShowCosignersAndOpenEachFile() throws Exception {
        QueryCompalinActivity details = complaintDetails(queryTab());
        assertTrue(text(details, R.id.complain_look_contest).startsWith("小区3号楼电梯"));
        click(details, R.id.complain_look_linkman);
        PreviewLinmanActivity cosigners = next(details, PreviewLinmanActivity.class);
        ListView names = cosigners.findViewById(R.id.preview_linman_list);
        waitUntil(() -> names.getChildCount() == 1);
        assertEquals("李四", text(names.getChildAt(0), R.id.linkman_name));
        click(cosigners, R.id.preview_linman_break);
        back(cosigners);

        click(details, R.id.complain_look_fujian);
        PreviewFujianActivity attachments = next(details, PreviewFujianActivity.class);
        ListView files = attachments.findViewById(R.id.preview_fujian_list);
        assertEquals("现场情况说明.txt", text(files.getChildAt(0), R.id.fujian_name));
        files.performItemClick(files.getChildAt(0), 0, 0);
        opens(attachments, R.id.dialog_confirm, "c0001_xcqksm.txt");
        click(attachments, R.id.preview_fujian_break);
        back(attachments);

        ListView handling = details.findViewById(R.id.query_compalin_new);
        ListView rowFiles = handling.getChildAt(1).findViewById(R.id.query_msg_list_file);
        assertEquals("答复意见书.txt", text(rowFiles.getChildAt(0), R.id.query_files_name));
        rowFiles.performItemClick(rowFiles.getChildAt(0), 0, 0);
        opens(details, R.id.file_layout_ok, "c0001_dfyjs.txt");
        click(handling.getChildAt(0), R.id.query_msg_list_fj);
        assertEquals("受理告知书", dialogText(R.id.file_layout_message));
        dialog().findViewById(R.id.file_layout_ok).performClick();
        opens(details, R.id.file_layout_ok, "c0001_slgzs.txt");
    }

    @Test
    public void requiredCommentAndOtherPetitionRecords() throws Exception {
        MainActivity2 main = queryTab();
        click(row(page(main, MyUserQueryComFragment.class), "C0001"), R.id.query_xf_status);
        AssessActivity assess = next(main, AssessActivity.class);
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
        records.getChildAt(0).performClick();
        QueryElseMsgActivity progress = next(others, QueryElseMsgActivity.class);
        ListView steps = progress.findViewById(R.id.query_else_list);
        waitUntil(() -> steps.getChildCount() == 3);
        assertEquals("郑州市信访局 转送 郑州市中原区信访局", text(steps.getChildAt(1), R.id.query_else_msg_text));
        steps.performItemClick(steps.getChildAt(1), 1, 1);
        assertEquals("已转送郑州市中原区信访局办理。", dialogText(R.id.file_layout_message));
    }

    /** Logs the seeded account in from the launcher and opens the query tab. */
    private MainActivity2 queryTab() throws Exception {
        MainActivity2 main = logIn();
        click(main, R.id.rbFour);
        return main;
    }

    private QueryCompalinActivity complaintDetails(MainActivity2 main) throws Exception {
        QueryCompalinActivity details = open(main, page(main, MyUserQueryComFragment.class), "C0001", QueryCompalinActivity.class);
        waitUntil(() -> details.findViewById(R.id.quser_complain_linear).getVisibility() == View.VISIBLE);
        return details;
    }

    private ListView page(MainActivity2 main, Class<? extends Fragment> type) {
        for (Fragment f : main.fragments.get(3).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.query_list);
        }
        throw new AssertionError("no " + type);
    }

    /** The laid-out row of this record, scrolled into view once the list holds it. */
    private View row(ListView list, String id) {
        int[] at = {-1};
        waitUntil(() -> {
            for (int p = 1; p < list.getCount() - 1; p++) {
                Object item = list.getItemAtPosition(p);
                if (id.equals(item instanceof QueryCom ? ((QueryCom) item).getRECORDID() : ((QuerySug) item).getRECORDID())) at[0] = p;
            }
            return at[0] >= 0;
        });
        list.setSelection(at[0]);
        settle();
        return list.getChildAt(at[0] - list.getFirstVisiblePosition());
    }

    private <T extends Activity> T open(MainActivity2 main, ListView list, String id, Class<T> details) throws Exception {
        View row = row(list, id);
        list.performItemClick(row, list.getPositionForView(row), 0);
        return next(main, details);
    }

    private String dialogText(int id) {
        settle();
        return text(dialog().getWindow().getDecorView(), id);
    }

    /** Confirms the download dialog; the file lands in the image folder and is opened. */
    private void opens(Activity activity, int confirm, String name) {
        settle();
        dialog().findViewById(confirm).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        File file = new File(activity.getExternalFilesDir("image"), name);
        assertEquals(Intent.ACTION_VIEW + " " + file.getPath() + " 下载成功", view.getAction() + " " + view.getData().getPath() + " " + toast());
        assertTrue(file.length() > 0);
    }
}
