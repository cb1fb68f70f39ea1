/*
 * Robolectric tests of the suggestion form under the rbThree tab, driven through PetitionDriver's
 * helpers: unit picks the handling unit, menu picks each category level, write and attach fill the
 * content and attachments. A filed suggestion is previewed in SuggestActivity, submitted to
 * RequestResultActivity and then found in the query tab's suggestion list; other cases check the
 * two-level category and the form's and server's refusals.
 */
package com.lannevio.hnxf;

import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SuggestionTest extends PetitionDriver {

    @Test
    public void filesASuggestionAndFindsItInTheList() throws Exception {
        MainActivity2 main = logIn();
        View form = unit(main, R.id.rbThree, "洛阳市", "涧西区");
        menu(form, R.id.suggest_type, "劳动和社会保障");
        menu(form, R.id.menu_two, "劳动保障");
        menu(form, R.id.menu_three, "社会保险");
        click(form, R.id.suggest_content);
        write(main, "建议增设公交站点");
        click(form, R.id.suggest_accessory);
        attach(main, "方案.pdf");
        assertEquals("1", text(form, R.id.suggest_accessory));
        click(form, R.id.suggest_is_open);
        // The row count is taken before submitting, so the new suggestion shows as exactly one
        // more row.
        AdapterView<?> list = records(main, 1).findViewById(R.id.query_list);
        waitUntil(() -> list.getCount() > 2);
        int rows = list.getCount();
        SuggestActivity preview = open(main, form, R.id.suggest_next, SuggestActivity.class);
        assertEquals("是", text(preview, R.id.suggest_two_is_open));
        RequestResultActivity result = open(preview, R.id.suggest_two_btn, RequestResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.request_result_succeed).getVisibility());
        open(result, R.id.request_result_btn, MainActivity2.class);
        // Returning from the result screen leaves the form's content cleared.
        assertEquals("", text(form, R.id.suggest_content));
        click(page(main, 3), R.id.query_suggest_text);
        waitUntil(() -> list.getCount() == rows + 1);
        // The new row is found by its three-level category label.
        tap(list, "劳动和社会保障-劳动保障-社会保险");
        QuserSuggestActivity found = next(main, QuserSuggestActivity.class);
        waitUntil(() -> "建议增设公交站点".equals(text(found, R.id.quser_suggest_content)));
        assertEquals("1", text(found, R.id.quser_suggest_access));
    }

    @Test
    public void aCategoryOfTwoLevelsIsAcceptedAndHidesTheThirdMenu() throws Exception {
        MainActivity2 main = logIn();
        View form = unit(main, R.id.rbThree, "郑州市", "金水区");
        menu(form, R.id.suggest_type, "劳动和社会保障");
        menu(form, R.id.menu_two, "劳动保障");
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_menu_three).getVisibility());
        menu(form, R.id.menu_two, "就业服务");
        // Choosing a second level without a third hides the third menu, and the preview shows the
        // two-level label.
        assertEquals(View.GONE, form.findViewById(R.id.ll_menu_three).getVisibility());
        click(form, R.id.suggest_content);
        write(main, "建议增设就业服务窗口");
        SuggestActivity preview = open(main, form, R.id.suggest_next, SuggestActivity.class);
        assertEquals("劳动和社会保障-就业服务", text(preview, R.id.suggest_two_linkman));
    }

    @Test
    public void checksTheFormAndShowsTheServersRefusal() throws Exception {
        MainActivity2 main = logIn();
        View form = unit(main, R.id.rbThree, "郑州市", "金水区");
        click(form, R.id.suggest_next);
        assertEquals("请继续选择建议类别！", toast());
        menu(form, R.id.suggest_type, "劳动和社会保障");
        menu(form, R.id.menu_two, "劳动保障");
        click(form, R.id.suggest_next);
        // The same message comes when the first level or the third level is still missing.
        assertEquals("请继续选择建议类别！", toast());
        menu(form, R.id.menu_three, "社会保险");
        click(form, R.id.suggest_next);
        assertEquals("建议内容不能为空", toast());
        click(form, R.id.suggest_content);
        write(main, "建议");
        SuggestActivity preview = open(main, form, R.id.suggest_next, SuggestActivity.class);
        click(preview, R.id.suggest_two_content);
        // Clearing the content in the preview bypasses the form's check, so the server's refusal
        // is shown on the result screen.
        write(preview, "");
        RequestResultActivity result = open(preview, R.id.suggest_two_btn, RequestResultActivity.class);
        assertEquals("建议内容不能为空", text(result, R.id.tv_error_msg));
    }
}
