/*
 * Files complaints end to end as the seeded account: each test logs in, fills the complaint tab's
 * form on MainActivity2 (unit, place and up to three levels of problem type), writes the content
 * on ComplainActivity, may add co-signers or attachments, and goes through the preview and result
 * screens. It then checks what the detail screen, the toasts or the co-signer cache show. The
 * helpers chain in one order: draft leaves a filled ComplainActivity open, addCosigner returns to
 * it with one co-signer, and submit files it and opens the new record from the query list.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevio.hnxf.activity.AreaSelectTwoActivity;
import com.lannevio.hnxf.activity.CitySelectActivity;
import com.lannevio.hnxf.activity.CitySelectTwoActivity;
import com.lannevio.hnxf.bean.LinkmanBean;
import com.lannevio.hnxf.bean.SelectImg;
import com.lannevio.hnxf.utils.DataCacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ComplaintTest extends PetitionDriver {

    @Test
    public void filesAComplaintAndFindsItInTheList() throws Exception {
        MainActivity2 main = logIn();
        ComplainActivity draft = draft(main, "保障房分配", "楼道灯坏了三个月");
        addCosigner(draft);
        click(draft, R.id.complain_two_accessory);
        attach(draft, "证明.pdf");
        // The accessory button shows the number of attached files.
        assertEquals("1", text(draft, R.id.complain_two_accessory));
        QueryCompalinActivity found = submit(main, draft, "保障房分配");
        // After filing, the form's place field is empty again.
        assertEquals("", text(page(main, 1), R.id.complain_address_text));
        assertEquals("郑州市中原区信访局", text(found, R.id.tv_xinfang_danwei));
        assertEquals("1", text(found, R.id.complain_look_linkman));
        assertEquals("1", text(found, R.id.complain_look_fujian));
    }

    @Test
    public void aNewComplaintCarriesNoCosignersOfTheLastOne() throws Exception {
        MainActivity2 main = logIn();
        ComplainActivity draft = draft(main, "保障房分配", "第一次");
        addCosigner(draft);
        QueryCompalinActivity first = submit(main, draft, "保障房分配");
        // finish only marks the detail screen; back then closes it and resumes the main screen
        // that started it.
        first.finish();
        back(first);
        draft = draft(main, "物业管理", "第二次");
        // The new draft starts with no co-signers, and the filed record confirms it.
        assertEquals("0", text(draft, R.id.complain_two_linkman));
        assertEquals("0", text(submit(main, draft, "物业管理"), R.id.complain_look_linkman));
    }

    @Test
    public void checksTheFormsAndShowsTheServersRefusal() throws Exception {
        MainActivity2 main = logIn();
        CitySelectActivity units = open(main, R.id.rbTwo, CitySelectActivity.class);
        // Waits until the unit list has loaded; the pick that follows returns to the main screen
        // with the place not fully chosen, which the next check refuses.
        waitUntil(() -> find(units.findViewById(R.id.rv_regin), "郑州市") != null);
        click(units, R.id.tv_address_name);
        next(units, MainActivity2.class);
        View form = page(main, 1);
        click(form, R.id.complain_next);
        assertEquals("请继续选择事发地！", toast());
        CitySelectActivity places = open(main, form, R.id.complain_address_text, CitySelectActivity.class);
        // Each tap goes one level down, and the field joins province, city and county into one
        // text.
        tap(places.findViewById(R.id.rv_address), "洛阳市");
        tap(places.findViewById(R.id.rv_address), "涧西区");
        next(places, MainActivity2.class);
        assertEquals("河南省洛阳市涧西区", text(form, R.id.complain_address_text));
        // With two of the three type levels picked the form still refuses; the third level is
        // picked before going on.
        menu(form, R.id.complain_question_find, "城乡建设");
        menu(form, R.id.menu_two, "城市管理");
        click(form, R.id.complain_next);
        assertEquals("请继续选择问题类别！", toast());
        menu(form, R.id.menu_three, "市容环境");
        ComplainActivity draft = open(main, form, R.id.complain_next, ComplainActivity.class);
        // Empty content is refused before the preview opens.
        click(draft, R.id.complain_two_next);
        assertEquals("内容不能为空", toast());

        LinkmanActivity cosigners = open(draft, R.id.complain_two_linkman, LinkmanActivity.class);
        LinkmanAddActivity cosigner = open(cosigners, R.id.linkman_add, LinkmanAddActivity.class);
        // The co-signer form checks in this order: name, ID number, area, then an ID equal to the
        // logged-in account's, each refusal with its own toast.
        click(cosigner, R.id.linkman_add_btn);
        assertEquals("姓名不能为空", toast());
        type(cosigner, R.id.linkman_add_name, "王五");
        click(cosigner, R.id.linkman_add_btn);
        assertEquals("身份证号码不能为空", toast());
        type(cosigner, R.id.linkman_add_position, ZJHM);
        type(cosigner, R.id.linkman_add_address, "建设路1号");
        click(cosigner, R.id.linkman_add_btn);
        assertEquals("所在区域不能为空", toast());
        area(cosigner);
        click(cosigner, R.id.linkman_add_btn);
        assertEquals("联名人与投诉人身份信息相同，请重新填写", toast());
        // A four-digit number gets past the identity check; its format refusal is waited for
        // rather than read right after the click settles, so it may come later than the others.
        type(cosigner, R.id.linkman_add_position, "4101");
        click(cosigner, R.id.linkman_add_btn);
        waitForToast("身份证号码格式不正确");

        // The co-signer screens are left as they are and the test goes on with the draft below
        // them.
        click(draft, R.id.complain_two_content);
        write(draft, "占道经营");
        ComplainLookActivity preview = open(draft, R.id.complain_two_next, ComplainLookActivity.class);
        // Clearing the content on the preview is not refused there; the empty text reaches the
        // result screen, which shows the refusal message.
        click(preview, R.id.complain_look_contest);
        write(preview, "");
        click(preview, R.id.complain_look_btn);
        RequestResultActivity result = next(preview, RequestResultActivity.class);
        assertEquals("投诉内容不能为空", text(result, R.id.tv_error_msg));
    }

    /** The last levels of the area and unit pickers, which no screen opens: a second pick names the parent and that pick. */
    @Test
    public void aSecondPickOnTheLastPickerLevelNamesOnlyThatPick() throws Exception {
        MainActivity2 main = logIn();
        View form = page(main, 1);
        // These pickers are built directly with Robolectric rather than through the driver, so the
        // test closes them itself; each writes its pick into the form of the running main screen.
        ActivityController<AreaSelectTwoActivity> areas = Robolectric.buildActivity(AreaSelectTwoActivity.class,
                new Intent(app(), AreaSelectTwoActivity.class).putExtra("type", 1)
                        .putExtra("selectCityId", "410100").putExtra("selectCityName", "河南省郑州市")).setup();
        tap(areas.get().findViewById(R.id.rv_regin), "中原区");
        tap(areas.get().findViewById(R.id.rv_regin), "金水区");
        // After 中原区 then 金水区, the field names the parent and the last pick, with nothing of the
        // first.
        assertEquals("河南省郑州市金水区", text(form, R.id.complain_address_text));
        areas.close();
        ActivityController<CitySelectTwoActivity> units = Robolectric.buildActivity(CitySelectTwoActivity.class,
                new Intent(app(), CitySelectTwoActivity.class).putExtra("type", 1)
                        .putExtra("recordid", "4101").putExtra("selectCityName", "河南省郑州市")).setup();
        tap(units.get().findViewById(R.id.rv_regin), "中原区");
        tap(units.get().findViewById(R.id.rv_regin), "金水区");
        assertEquals("河南省郑州市金水区", text(form, R.id.complain_address_text));
        units.close();
    }

    @Test
    public void editingACosignerKeepsOrWhollyReplacesItsAreaCodes() throws Exception {
        MainActivity2 main = logIn();
        ComplainActivity draft = draft(main, "保障房分配", "改联名人");
        addCosigner(draft);
        LinkmanActivity cosigners = open(draft, R.id.complain_two_linkman, LinkmanActivity.class);
        ListView rows = cosigners.findViewById(R.id.linkman_list);
        // Waits for the saved co-signer's row before reaching it by getChildAt.
        waitUntil(() -> rows.getChildCount() == 1);
        click(rows.getChildAt(0), R.id.linkman_update);
        LinkmanAddActivity cosigner = next(cosigners, LinkmanAddActivity.class);
        type(cosigner, R.id.linkman_add_address, "建设路2号");
        click(cosigner, R.id.linkman_add_btn);
        waitForToast("修改成功");
        back(cosigner);
        // Co-signers are read back from the LinkmanInfo.txt cache; editing only the address keeps
        // the area text and every area field.
        LinkmanBean.LinkmanEntity saved = ((LinkmanBean) DataCacheUtil.getCacheData(app(), "LinkmanInfo.txt")).getListLinkman().get(0);
        assertEquals("建设路2号 河南省-郑州市-中原区 410000 410100 410102 中原区",
                saved.getDi() + " " + saved.getAreaValues() + " " + saved.getDsf() + " " + saved.getDss() + " " + saved.getDst() + " " + saved.getDst1());

        // A city without counties, picked after a county, leaves no county behind.
        click(rows.getChildAt(0), R.id.linkman_update);
        cosigner = next(cosigners, LinkmanAddActivity.class);
        // The area is first set to a county again, so the city picked next has a county to
        // replace.
        area(cosigner);
        AreaList1Activity area = open(cosigner, R.id.linkman_add_area, AreaList1Activity.class);
        tap(area.findViewById(R.id.area_list1_list), "河南省");
        // This city is picked from the first lower list and finishes the picker with no county;
        // the saved record then has two codes and null third and fourth fields.
        tap(area.findViewById(R.id.area_list2_list1), "济源市");
        back(area);
        click(cosigner, R.id.linkman_add_btn);
        waitForToast("修改成功");
        back(cosigner);
        saved = ((LinkmanBean) DataCacheUtil.getCacheData(app(), "LinkmanInfo.txt")).getListLinkman().get(0);
        assertEquals("河南省-济源市 410000 419001", saved.getAreaValues() + " " + saved.getDsf() + " " + saved.getDss());
        assertNull(saved.getDst());
        assertNull(saved.getDst1());
    }

    @Test
    public void attachmentScreenOffersWordAndTextFilesAndSurvivesADocumentWithoutPath() throws Exception {
        MainActivity2 main = logIn();
        ComplainActivity draft = draft(main, "保障房分配", "附件");
        click(draft, R.id.complain_two_accessory);
        AccessoryAddActivity files = next(draft, AccessoryAddActivity.class);
        click(files, R.id.accessory_add_document);
        Intent chooser = shadowOf(files).getNextStartedActivity();
        // The document button starts a chooser whose wrapped pick intent carries the accepted MIME
        // types in this order.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "text/plain", "application/pdf"), Arrays.asList(pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));

        // a document provider that has no file path for its documents
        shadowOf(files).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/12")));
        settle();
        // Such a document ends in this retry toast rather than in an exception that would fail the
        // test.
        assertEquals("获取失败，请重试", toast());
    }

    @Test
    public void aTypeOfTwoLevelsIsAcceptedAndHidesTheThirdMenu() throws Exception {
        MainActivity2 main = logIn();
        View form = unit(main, R.id.rbTwo, "郑州市", "中原区");
        menu(form, R.id.complain_question_find, "劳动和社会保障");
        menu(form, R.id.menu_two, "劳动保障");
        // The third menu shows for 劳动保障 and hides for 就业服务; the preview then names only two
        // levels.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_menu_three).getVisibility());
        menu(form, R.id.menu_two, "就业服务");
        assertEquals(View.GONE, form.findViewById(R.id.ll_menu_three).getVisibility());
        ComplainActivity draft = open(main, form, R.id.complain_next, ComplainActivity.class);
        click(draft, R.id.complain_two_content);
        write(draft, "求职登记无人受理");
        ComplainLookActivity preview = open(draft, R.id.complain_two_next, ComplainLookActivity.class);
        assertEquals("劳动和社会保障-就业服务", text(preview, R.id.complain_look_type));
    }

    /** Opens the complaint tab for 中原区, picks 城乡建设-住房保障-{leaf}, goes on and writes the content. */
    private ComplainActivity draft(MainActivity2 main, String leaf, String content) throws Exception {
        // Picks the 郑州市 unit and its 中原区 through the complaint tab and returns that tab's form.
        View form = unit(main, R.id.rbTwo, "郑州市", "中原区");
        menu(form, R.id.complain_question_find, "城乡建设");
        menu(form, R.id.menu_two, "住房保障");
        menu(form, R.id.menu_three, leaf);
        ComplainActivity draft = open(main, form, R.id.complain_next, ComplainActivity.class);
        click(draft, R.id.complain_two_content);
        write(draft, content);
        return draft;
    }

    /** Submits from the preview, returns to the query tab and opens the new complaint from the list. */
    private QueryCompalinActivity submit(MainActivity2 main, ComplainActivity draft, String leaf) throws Exception {
        // The query list and its row count are taken before filing, so the later wait sees exactly
        // one new row; the same list object is read again, so the main screen must come back as
        // the same instance.
        AdapterView<?> list = records(main, 0).findViewById(R.id.query_list);
        waitUntil(() -> list.getCount() > 2);
        int rows = list.getCount();
        ComplainLookActivity preview = open(draft, R.id.complain_two_next, ComplainLookActivity.class);
        RequestResultActivity result = open(preview, R.id.complain_look_btn, RequestResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.request_result_succeed).getVisibility());
        open(result, R.id.request_result_btn, MainActivity2.class);
        waitUntil(() -> list.getCount() == rows + 1);
        tap(list, "城乡建设-住房保障-" + leaf);
        QueryCompalinActivity found = next(main, QueryCompalinActivity.class);
        // The detail is ready once its content matches what the preview showed.
        waitUntil(() -> text(found, R.id.complain_look_contest).equals(text(preview, R.id.complain_look_contest)));
        return found;
    }

    /** Adds the co-signer 王五 of 河南省-郑州市-中原区, checked by the server. */
    private void addCosigner(ComplainActivity draft) throws Exception {
        // Adds through the form, waits for the saved toast, then leaves the list by its break
        // button so the draft shows the new count.
        LinkmanActivity cosigners = open(draft, R.id.complain_two_linkman, LinkmanActivity.class);
        LinkmanAddActivity cosigner = open(cosigners, R.id.linkman_add, LinkmanAddActivity.class);
        type(cosigner, R.id.linkman_add_name, "王五");
        type(cosigner, R.id.linkman_add_position, "410102198801015678");
        area(cosigner);
        type(cosigner, R.id.linkman_add_address, "建设路1号");
        click(cosigner, R.id.linkman_add_btn);
        waitForToast("添加成功");
        back(cosigner);
        click(cosigners, R.id.linkman_break);
        back(cosigners);
        assertEquals("1", text(draft, R.id.complain_two_linkman));
    }

    private void area(LinkmanAddActivity cosigner) throws Exception {
        AreaList1Activity area = open(cosigner, R.id.linkman_add_area, AreaList1Activity.class);
        // Province first, then 中原区 from the second lower list.
        tap(area.findViewById(R.id.area_list1_list), "河南省");
        tap(area.findViewById(R.id.area_list2_list2), "中原区");
        back(area);
    }

    @Test
    public void anAttachedPhotoIsDecodedWithoutKeepingItsFileOpen() throws Exception {
        File photo = new File(app().getExternalFilesDir(null), "现场照片.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectImg img = new SelectImg();
        img.setSdcardPath(photo.getPath());
        img.getBitmap(app(), -1);
        // On Linux each entry of /proc/self/fd links to a file the process holds open; none may
        // still point at the photo.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File fd : fds) {
            // exists guards against a descriptor closed between listing and reading its link; the
            // canonical path is compared because the link names the resolved file.
            assertFalse(fd.exists() && Files.isSymbolicLink(fd.toPath())
                    && photo.getCanonicalPath().equals(Files.readSymbolicLink(fd.toPath()).toString()));
        }
    }

}
