/*
 * Exercises the profile, password and phone screens reached from the fifth tab, mostly with fresh
 * accounts that register() creates straight over HTTP, so each test starts from an unedited
 * profile and a phone number of its own. Verification codes are read back with StubServer.lastCode
 * for the phone they were sent to, so a code request has to succeed before its code is typed. The
 * helpers profile(), save() and pick() wrap the common steps of opening, clicking with a toast
 * wait, and choosing list rows. Two tests reach the server without the UI, one through the app's
 * GET helper and one through raw URL requests.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.lannevio.hnxf.utils.UrlPath;
import com.lannevio.hnxf.utils.httpClientUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppDriver {

    @Test
    public void savesTheProfileAndReadsItBack() throws Exception {
        // A new account is used because this test writes the address and code fields that its
        // later assertions read back.
        MainActivity2 main = logIn(launch(), register()[0], PASSWORD);
        Activity msg = profile(main);
        click(msg, R.id.mymessage_base_area);
        Activity areas = next(msg, AreaList1Activity.class);
        // Rows are picked by position: province row 0, then city row 1, then county row 1; the
        // names asserted later depend on the order of these lists.
        pick(areas, R.id.area_list1_list, 0);
        pick(areas, R.id.area_list2_list1, 1);
        pick(areas, R.id.area_list2_list2, 1);
        back(areas);
        type(msg, R.id.mymessage_base_address, "南昌路8号");
        save(msg, R.id.mymessage_base_btn, "保存成功");
        click(msg, R.id.my_message_break);
        back(msg);

        msg = profile(main);
        click(msg, R.id.my_message_add);
        click(msg, R.id.mymessage_add_mz);
        Activity codes = next(msg, MinzuSelectActivity.class);
        pick(codes, R.id.base_select_list, 1);
        back(codes);
        click(msg, R.id.mymessage_add_zy);
        codes = next(msg, MinzuSelectActivity.class);
        pick(codes, R.id.base_select_list, 2);
        back(codes);
        type(msg, R.id.mymessage_add_dzyx, "wang@example.cn");
        type(msg, R.id.mymessage_add_yzbm, "471000");
        save(msg, R.id.mymessage_add_btn, "保存成功");
        click(msg, R.id.my_message_break);
        back(msg);

        Activity again = profile(main);
        // The additional fields can fill in after the base ones, so the wait is on the e-mail
        // field, not only on the area that profile() already waited for.
        waitUntil(() -> text(again, R.id.mymessage_add_dzyx).length() > 0);
        assertEquals("河南省 洛阳市 涧西区", text(again, R.id.mymessage_base_area));
        assertEquals("南昌路8号", text(again, R.id.mymessage_base_address));
        assertEquals("蒙古族", text(again, R.id.mymessage_add_mz));
        assertEquals("企业职工", text(again, R.id.mymessage_add_zy));
        assertEquals("471000", text(again, R.id.mymessage_add_yzbm));

        // A city without counties replaces the county saved before.
        click(again, R.id.mymessage_base_area);
        areas = next(again, AreaList1Activity.class);
        pick(areas, R.id.area_list1_list, 0);
        // Row 2 of the city list has no county list, so only two picks are made before going back.
        pick(areas, R.id.area_list2_list1, 2);
        back(areas);
        save(again, R.id.mymessage_base_btn, "保存成功");
        click(again, R.id.my_message_break);
        back(again);
        Activity last = profile(main);
        // The text is trimmed before comparing, so spaces around the two remaining names do not
        // matter.
        assertEquals("河南省 济源市", text(last, R.id.mymessage_base_area).trim());
    }

    @Test
    public void changesThePasswordAndLogsInWithIt() throws Exception {
        String[] user = register();
        MainActivity2 main = logIn(launch(), user[0], PASSWORD);
        click(main, R.id.rbFive);
        click(main, R.id.myuser_password);
        Activity pass = next(main, MyPasswordActivity.class);
        // The code is sent to the phone shown here, so lastCode is looked up with the account's
        // phone.
        assertEquals(user[1], text(pass, R.id.mypass_name));
        save(pass, R.id.mypass_phone_code_btn, "验证码发送成功");
        type(pass, R.id.mypass_phone_code, StubServer.lastCode(user[1]));
        type(pass, R.id.mypass_pass_one, "654321");
        type(pass, R.id.mypass_pass_two, "654321");
        save(pass, R.id.mypass_btn, "密码修改成功,请重新登录");
        // Logging in with the new password from the login screen that the change opened shows the
        // server stored it.
        logIn(next(pass, LoginActivity.class), user[0], "654321");
    }

    @Test
    public void changesThePhone() throws Exception {
        String[] user = register();
        String phone = phone();
        MainActivity2 main = logIn(launch(), user[0], PASSWORD);
        click(main, R.id.rbFive);
        click(main, R.id.myuser_phone);
        Activity ph = next(main, MyPhoneActivity.class);
        assertEquals(user[1], text(ph, R.id.myphone_always));
        type(ph, R.id.myphone_news, phone);
        save(ph, R.id.myphone_new_code_btn, "验证码发送成功");
        // The code goes to the new number, so it is looked up by that number rather than the old
        // one.
        type(ph, R.id.myphone_new_code, StubServer.lastCode(phone));
        type(ph, R.id.myphone_always_mm, PASSWORD);
        save(ph, R.id.myphone_btn, "绑定手机号修改成功，请重新登录！");
        main = logIn(next(ph, LoginActivity.class), user[0], PASSWORD);
        // After the forced re-login the profile must show the new number, showing the binding
        // changed on the server.
        assertEquals(phone, text(profile(main), R.id.mymessage_base_phone));
    }

    @Test
    public void aSecondCodeTapBeforeTheReplyLeavesOneCountdown() throws Exception {
        MainActivity2 main = logIn();
        click(main, R.id.rbFive);
        click(main, R.id.myuser_phone);
        Activity ph = next(main, MyPhoneActivity.class);
        type(ph, R.id.myphone_news, phone());
        // Timer threads already alive are recorded first, so only threads started by the two code
        // requests are counted.
        Set<Thread> before = timers();
        ShadowToast.reset();
        View button = ph.findViewById(R.id.myphone_new_code_btn);
        button.performClick();
        // Both clicks happen before either reply is handled, so two requests go out and two toasts
        // follow.
        button.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        // Each reply starts a countdown timer; the second one replaces the first.
        waitUntil(() -> {
            Set<Thread> started = timers();
            started.removeAll(before);
            return started.size() == 1;
        });
    }

    @Test
    public void checksTheFieldsAndShowsRefusals() throws Exception {
        MainActivity2 main = logIn(launch(), ZJHM, PASSWORD);
        Activity msg = profile(main);
        click(msg, R.id.my_message_add);
        type(msg, R.id.mymessage_add_dzyx, "wang@example");
        save(msg, R.id.mymessage_add_btn, "请输入正确的邮箱");
        // Clearing the e-mail lets the postcode check be the one that fires, which also shows an
        // empty e-mail passes the e-mail check.
        type(msg, R.id.mymessage_add_dzyx, "");
        type(msg, R.id.mymessage_add_yzbm, "4710");
        save(msg, R.id.mymessage_add_btn, "请输入正确的邮政编码");
        click(msg, R.id.my_message_break);
        back(msg);

        click(main, R.id.myuser_password);
        Activity pass = next(main, MyPasswordActivity.class);
        type(pass, R.id.mypass_pass_one, "654321");
        type(pass, R.id.mypass_pass_two, "654321");
        // The checks fire in this order: a missing code, then mismatched passwords, and only then
        // the server's verdict on the code "000000".
        save(pass, R.id.mypass_btn, "验证码不能为空");
        type(pass, R.id.mypass_phone_code, "000000");
        type(pass, R.id.mypass_pass_two, "654322");
        save(pass, R.id.mypass_btn, "两次输入密码不一致");
        type(pass, R.id.mypass_pass_two, "654321");
        save(pass, R.id.mypass_btn, "验证码错误或已失效");
        click(pass, R.id.mypass_break);
        back(pass);

        click(main, R.id.myuser_phone);
        Activity ph = next(main, MyPhoneActivity.class);
        // The password is filled first so the refusals below come from the code field alone.
        type(ph, R.id.myphone_always_mm, PASSWORD);
        type(ph, R.id.myphone_news, phone());
        save(ph, R.id.myphone_btn, "验证码不能为空");
        type(ph, R.id.myphone_new_code, "000000");
        save(ph, R.id.myphone_btn, "验证码错误或已失效");
    }

    /** The live threads of java.util.Timer. */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number by default, so the prefix
            // picks them out; any other thread named that way would be counted too.
            if (t.getName().startsWith("Timer-") && t.isAlive()) {
                timers.add(t);
            }
        }
        return timers;
    }

    @Test
    public void anAddressWithAHashReachesTheServerWholeInAQuery() throws Exception {
        // abcd is the account's ID number in Base64, the parameter the user-info request is
        // queried with.
        String abcd = Base64.encodeToString(register()[0].getBytes(), Base64.DEFAULT);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("recordid", userInfo(abcd).getString("recordid"));
        // Unencoded, the '#' would end the query string and cut the value short, so reading it
        // back whole shows the parameters were encoded.
        params.put("txdz", "文化路1号院3#楼 2单元");
        assertEquals("保存成功", new JSONObject(get(UrlPath.USERMSG_BC_URL, params)).getString("msg"));
        assertEquals("文化路1号院3#楼 2单元", userInfo(abcd).getString("txdz"));
    }

    private JSONObject userInfo(String abcd) throws Exception {
        return new JSONObject(get(UrlPath.USERMSG_GET_URL, Collections.singletonMap("abcd", abcd))).getJSONObject("userInfo");
    }

    /** What a GET of httpClientUtils with these query parameters brings back. */
    private String get(String url, Map<String, String> params) {
        // A one-element array lets the callback store the body, since a lambda cannot assign a
        // local; the ok flag is ignored, so an error body is returned all the same.
        String[] result = new String[1];
        httpClientUtils.instance().httpClientUtilsGet(url, params, (ok, body) -> result[0] = body);
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void savingAProfileThatDidNotLoadIsRefused() throws Exception {
        MainActivity2 main = logIn(launch(), ZJHM, PASSWORD);
        click(main, R.id.rbFive);
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the profile load fails with the network toast; the network is
        // restored afterwards so the area picker and the save requests can run.
        shadowOf(network).setActiveNetworkInfo(null);
        click(main, R.id.myuser_message);
        Activity msg = next(main, MyMessageActivity.class);
        waitForToast("网络错误，请检查网络");
        shadowOf(network).setActiveNetworkInfo(online);
        click(msg, R.id.mymessage_base_area);
        Activity areas = next(msg, AreaList1Activity.class);
        pick(areas, R.id.area_list1_list, 0);
        pick(areas, R.id.area_list2_list1, 1);
        pick(areas, R.id.area_list2_list2, 1);
        back(areas);
        type(msg, R.id.mymessage_base_address, "南昌路8号");
        // Saving is refused because the profile never loaded, even with valid fields and the
        // network back.
        save(msg, R.id.mymessage_base_btn, "未获取到个人信息，请稍后重试");
        click(msg, R.id.my_message_add);
        type(msg, R.id.mymessage_add_dzyx, "wang@example.cn");
        save(msg, R.id.mymessage_add_btn, "未获取到个人信息，请稍后重试");
    }

    private Activity profile(MainActivity2 main) throws Exception {
        click(main, R.id.rbFive);
        click(main, R.id.myuser_message);
        Activity msg = next(main, MyMessageActivity.class);
        // The area field getting text marks that the base profile has loaded.
        waitUntil(() -> text(msg, R.id.mymessage_base_area).length() > 0);
        return msg;
    }

    private void save(Activity a, int button, String toast) {
        // Earlier toasts are cleared first, so the wait concerns the toast of this click.
        ShadowToast.reset();
        click(a, button);
        waitForToast(toast);
    }

    private void pick(Activity a, int list, int row) {
        ListView rows = a.findViewById(list);
        // The row index is passed as both position and id, and getChildAt(row) finds the row only
        // while it is on screen.
        rows.performItemClick(rows.getChildAt(row), row, row);
        settle();
    }

    private static String phone() {
        // Builds 11 digits starting with 139; %08d zero-pads the random part, so 42 becomes
        // 00000042 and the length stays fixed.
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** Registers a fresh account (password 123456) through the server; returns its ID number and phone. */
    private static String[] register() throws Exception {
        // The ID number is a fixed 10-digit prefix plus 8 random digits, 18 in all, so repeated
        // runs rarely meet an existing account.
        String zjhm = "4103051985" + String.format("%08d", new Random().nextInt(100_000_000));
        String phone = phone();
        // A registration code is requested first, so StubServer holds a code for this phone when
        // register is sent.
        post("sendmmsforappregister", "SJHM", phone, "num", "1");
        // The province, city and county codes are fixed, and mm is sent already hashed, as the
        // app's cached login also holds it.
        post("register", "zsxm", "王五", "zjhm", zjhm, "province", "410000", "city", "410100", "conty", "410102",
                "mm", "e10adc3949ba59abbe56e057f20f883e", "sjhm", phone, "sjyzm", StubServer.lastCode(phone));
        return new String[] {zjhm, phone};
    }

    private static void post(String path, String... kv) throws Exception {
        StringBuilder url = new StringBuilder("http://127.0.0.1:8080/app/LetterVisitApp/" + path + "?");
        for (int i = 0; i < kv.length; i += 2) {
            // Each value is URL-encoded in UTF-8, and every pair leaves a trailing '&' that the
            // server must accept.
            url.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            // Success is judged by the reply containing the quoted "200", with the path as the
            // failure message.
            assertTrue(path, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"200\""));
        }
    }
}
