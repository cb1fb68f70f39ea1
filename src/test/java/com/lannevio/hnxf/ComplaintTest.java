package com.lannevio.hnxf;

import android.view.View;
import android.widget.AdapterView;

import com.lannevio.hnxf.activity.CitySelectActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ComplaintTest extends PetitionDriver {

    @Test
    public void filesAComplaintAndFindsItInTheList() throws Exception {
        MainActivity2 main = logIn();
        ComplainActivity draft = draft(main, "保障房分配", "楼道灯坏了三个月");
        addCosigner(draft);
        click(draft, R.id.complain_two_accessory);
        attach(draft, "证明.pdf");
        assertEquals("1", text(draft, R.id.complain_two_accessory));
        QueryCompalinActivity found = submit(main, draft, "保障房分配");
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
        first.finish();
        back(first);
        draft = draft(main, "物业管理", "第二次");
        assertEquals("0", text(draft, R.id.complain_two_linkman));
        assertEquals("0", text(submit(main, draft, "物业管理"), R.id.complain_look_linkman));
    }

    @Test
    public void checksTheFormsAndShowsTheServersRefusal() throws Exception {
        MainActivity2 main = logIn();
        CitySelectActivity units = open(main, R.id.rbTwo, CitySelectActivity.class);
        waitUntil(() -> find(units.findViewById(R.id.rv_regin), "郑州市") != null);
        click(units, R.id.tv_address_name);
        next(units, MainActivity2.class);
        View form = page(main, 1);
        click(form, R.id.complain_next);
        assertEquals("请继续选择事发地！", toast());
        CitySelectActivity places = open(main, form, R.id.complain_address_text, CitySelectActivity.class);
        tap(places.findViewById(R.id.rv_address), "洛阳市");
        tap(places.findViewById(R.id.rv_address), "涧西区");
        next(places, MainActivity2.class);
        assertEquals("河南省洛阳市涧西区", text(form, R.id.complain_address_text));
        menu(form, R.id.complain_question_find, "城乡建设");
        menu(form, R.id.menu_two, "城市管理");
        click(form, R.id.complain_next);
        assertEquals("请继续选择问题类别！", toast());
        menu(form, R.id.menu_three, "市容环境");
        ComplainActivity draft = open(main, form, R.id.complain_next, ComplainActivity.class);
        click(draft, R.id.complain_two_next);
        assertEquals("内容不能为空", toast());

        LinkmanActivity cosigners = open(draft, R.id.complain_two_linkman, LinkmanActivity.class);
        LinkmanAddActivity cosigner = open(cosigners, R.id.linkman_add, LinkmanAddActivity.class);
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
        type(cosigner, R.id.linkman_add_position, "4101");
        click(cosigner, R.id.linkman_add_btn);
        waitForToast("身份证号码格式不正确");

        click(draft, R.id.complain_two_content);
        write(draft, "占道经营");
        ComplainLookActivity preview = open(draft, R.id.complain_two_next, ComplainLookActivity.class);
        click(preview, R.id.complain_look_contest);
        write(preview, "");
        click(preview, R.id.complain_look_btn);
        RequestResultActivity result = next(preview, RequestResultActivity.class);
        assertEquals("投诉内容不能为空", text(result, R.id.tv_error_msg));
    }

    @Test
    public void aTypeOfTwoLevelsIsAcceptedAndHidesTheThirdMenu() throws Exception {
        MainActivity2 main = logIn();
        View form = unit(main, R.id.rbTwo, "郑州市", "中原区");
        menu(form, R.id.complain_question_find, "劳动和社会保障");
        menu(form, R.id.menu_two, "劳动保障");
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
        waitUntil(() -> text(found, R.id.complain_look_contest).equals(text(preview, R.id.complain_look_contest)));
        return found;
    }

    /** Adds the co-signer 王五 of 河南省-郑州市-中原区, checked by the server. */
    private void addCosigner(ComplainActivity draft) throws Exception {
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
        tap(area.findViewById(R.id.area_list1_list), "河南省");
        tap(area.findViewById(R.id.area_list2_list2), "中原区");
        back(area);
    }
}
