/*
 * Robolectric tests of registration, login and password reset, run against the stub server that
 * StubServer starts: the SMS codes are read from its log through StubServer.lastCode. register()
 * walks the three registration screens from a fresh login screen and returns the login screen it
 * ends on, optionally switching the area to a city without counties; pick(), area() and tap()
 * choose rows in the selection screens. Each account gets a new phone number and id number built
 * from the clock and a static counter, so repeated runs do not hit accounts already stored on the
 * server, while 13800000000 is used as an account the server already knows.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.widget.ListView;

import com.lannevio.hnxf.service.SjXfApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RegisterTest extends AppDriver {

    /**
     * Counts the calls to phone(), so two numbers made in the same millisecond still differ.
     */
    private static int serial;

    @Test
    public void registersAndLogsInWithTheNewAccount() throws Exception {
        String phone = phone(), zjhm = zjhm();
        LoginActivity login = register(phone, zjhm, "abc123");
        enter(login, zjhm, "abc123");
        next(login, MainActivity2.class);
        // The logged-in user is held statically in SjXfApplication, so its phone shows which
        // account the login reached.
        assertEquals(phone, SjXfApplication.loginUserEntity.getSjhm());
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        String zjhm = zjhm(), phone = phone();
        LoginActivity login = register(phone, zjhm, "old111");
        click(login, R.id.login_forget_btn);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.forget_pwd_phone, phone);
        click(forget, R.id.forget_pwd_phone_code_btn);
        waitForToast("验证码发送成功");
        type(forget, R.id.forget_pwd_phone_code, StubServer.lastCode(phone));
        type(forget, R.id.forget_pwd_text, "new222");
        click(forget, R.id.forget_pwd_next_btn);
        waitForToast("密码修改成功");
        LoginActivity again = next(forget, LoginActivity.class);
        enter(again, zjhm, "old111");
        // The old password must now be refused before the new one is tried.
        waitForToast("证件号码或密码错误");
        enter(again, zjhm, "new222");
        next(again, MainActivity2.class);
    }

    @Test
    public void aCityWithoutCountiesReplacesAnEarlierCounty() throws Exception {
        String phone = phone(), zjhm = zjhm();
        // Registers with the area switched to 济源市, then logs in with the new account.
        MainActivity2 main = logIn(register(phone, zjhm, "abc123", true), zjhm, "abc123");
        click(main, R.id.rbFive);
        click(main, R.id.myuser_message);
        Activity msg = next(main, MyMessageActivity.class);
        waitUntil(() -> text(msg, R.id.mymessage_base_area).length() > 0);
        // The saved area ends at the city, with no county kept from the first choice; trim drops
        // any surrounding spaces.
        assertEquals("河南省 济源市", text(msg, R.id.mymessage_base_area).trim());
    }

    @Test
    public void refusesWhatIsMissingOrWrong() throws Exception {
        Activity login = launch();
        click(login, R.id.login_register_btn);
        RegisterActivity reg = next(login, RegisterActivity.class);
        click(reg, R.id.register_phone_code_btn);
        waitForToast("手机号码不能为空");
        // Seven digits pass the empty check but fail the format check.
        type(reg, R.id.register_phone, "1390000");
        click(reg, R.id.register_phone_code_btn);
        waitForToast("手机号码输入有误");
        click(reg, R.id.register_next_btn);
        waitForToast("请先获取验证码");
        type(reg, R.id.register_phone, "13800000000");
        click(reg, R.id.register_phone_code_btn);
        waitForToast("该手机号码已被注册");
        String phone = phone();
        type(reg, R.id.register_phone, phone);
        click(reg, R.id.register_phone_code_btn);
        waitForToast("验证码发送成功");
        click(reg, R.id.register_next_btn);
        waitForToast("验证码不能为空");
        // The wrong code is picked to differ from the real one: 111111 when the server sent
        // 000000, else 000000.
        type(reg, R.id.register_phone_code, StubServer.lastCode(phone).equals("000000") ? "111111" : "000000");
        click(reg, R.id.register_next_btn);
        waitForToast("验证码错误或已失效");

        type(reg, R.id.register_phone_code, StubServer.lastCode(phone));
        click(reg, R.id.register_next_btn);
        RegisterMsgActivity msg = next(reg, RegisterMsgActivity.class);
        click(msg, R.id.register_msg_btn);
        waitForToast("姓名不能为空");
        type(msg, R.id.register_msg_name, "王五");
        click(msg, R.id.register_msg_btn);
        waitForToast("性别不能为空");
        pick(msg, R.id.register_msg_sex, 1);
        click(msg, R.id.register_msg_btn);
        waitForToast("证件号码不能为空");
        // A short number passes the empty check; its format is checked only after the street, so
        // the street's message comes first.
        type(msg, R.id.register_msg_number, "41010219");
        click(msg, R.id.register_msg_btn);
        waitForToast("所在地区不能为空");
        area(msg);
        click(msg, R.id.register_msg_btn);
        waitForToast("街道地址不能为空");
        type(msg, R.id.register_msg_jiedao, "建设路1号");
        click(msg, R.id.register_msg_btn);
        waitForToast("身份证号码格式不正确");

        type(msg, R.id.register_msg_number, zjhm());
        click(msg, R.id.register_msg_btn);
        RegisterPassActivity pass = next(msg, RegisterPassActivity.class);
        type(pass, R.id.register_pass_one, "abc123");
        type(pass, R.id.register_pass_two, "abc124");
        click(pass, R.id.register_pass_btn);
        waitForToast("两次输入密码不一致");

        // A new login screen starts the reset checks with a number that was never registered.
        Activity again = launch();
        click(again, R.id.login_forget_btn);
        ForgetPwdActivity forget = next(again, ForgetPwdActivity.class);
        type(forget, R.id.forget_pwd_phone, phone());
        click(forget, R.id.forget_pwd_phone_code_btn);
        waitForToast("该手机号码未注册");
        type(forget, R.id.forget_pwd_phone, "13800000000");
        // An empty new password is refused before the code is checked; once a password is given,
        // the unchecked code is refused.
        type(forget, R.id.forget_pwd_phone_code, "000000");
        click(forget, R.id.forget_pwd_next_btn);
        waitForToast("密码不能为空");
        type(forget, R.id.forget_pwd_text, "999999");
        click(forget, R.id.forget_pwd_next_btn);
        waitForToast("验证码错误或已失效");
    }

    /** Registers through the three screens from the login screen; returns the login screen it ends on. */
    private LoginActivity register(String phone, String zjhm, String password) throws Exception {
        return register(phone, zjhm, password, false);
    }

    /** As above; with thenJiyuan the area is changed afterwards to 河南省-济源市, a city without counties. */
    private LoginActivity register(String phone, String zjhm, String password, boolean thenJiyuan) throws Exception {
        Activity login = launch();
        click(login, R.id.login_register_btn);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.register_phone, phone);
        click(reg, R.id.register_phone_code_btn);
        waitForToast("验证码发送成功");
        waitUntil(() -> text(reg, R.id.register_phone_code_btn).startsWith("倒计时 1"));
        type(reg, R.id.register_phone_code, StubServer.lastCode(phone));
        click(reg, R.id.register_next_btn);
        RegisterMsgActivity msg = next(reg, RegisterMsgActivity.class);
        type(msg, R.id.register_msg_name, "赵六");
        pick(msg, R.id.register_msg_sex, 0);
        pick(msg, R.id.register_msg_type, 1);
        // These checks fix the order of the select lists: row 0 of the sex list is 女 and row 1 of
        // the type list is 有效护照.
        assertEquals("女", text(msg, R.id.register_msg_sex));
        assertEquals("有效护照", text(msg, R.id.register_msg_type));
        type(msg, R.id.register_msg_number, zjhm);
        area(msg);
        assertEquals("河南省-郑州市-金水区", text(msg, R.id.register_msg_address));
        if (thenJiyuan) {
            click(msg, R.id.register_msg_address);
            AreaList1Activity areas = next(msg, AreaList1Activity.class);
            tap(areas, R.id.area_list1_list, 0);
            // Row 2 of the city list is 济源市; having no counties, picking it ends the choice with
            // two levels.
            tap(areas, R.id.area_list2_list1, 2);
            back(areas);
            assertEquals("河南省-济源市", text(msg, R.id.register_msg_address));
        }
        type(msg, R.id.register_msg_jiedao, "花园路2号");
        click(msg, R.id.register_msg_btn);
        RegisterPassActivity pass = next(msg, RegisterPassActivity.class);
        type(pass, R.id.register_pass_one, password);
        type(pass, R.id.register_pass_two, password);
        click(pass, R.id.register_pass_btn);
        waitForToast("注册成功");
        return next(pass, LoginActivity.class);
    }

    private void pick(Activity msg, int field, int row) throws Exception {
        click(msg, field);
        BaseSelectActivity select = next(msg, BaseSelectActivity.class);
        tap(select, R.id.base_select_list, row);
        back(select);
    }

    /** Picks 河南省, 郑州市, 金水区 in AreaList1Activity. */
    private void area(Activity msg) throws Exception {
        click(msg, R.id.register_msg_address);
        AreaList1Activity areas = next(msg, AreaList1Activity.class);
        tap(areas, R.id.area_list1_list, 0);
        tap(areas, R.id.area_list2_list1, 0);
        // Row 0 of the city list is 郑州市 and row 2 of its county list is 金水区, as the address check
        // in register() expects.
        tap(areas, R.id.area_list2_list2, 2);
        back(areas);
    }

    private void tap(Activity activity, int list, int row) {
        ListView view = activity.findViewById(list);
        // Waits until the row is laid out; the row number serves as both position and id of the
        // click.
        waitUntil(() -> view.getChildCount() > row);
        view.performItemClick(view.getChildAt(row), row, row);
        settle();
    }

    private static String phone() {
        // The 8 digits are (time in ms times 10 plus the counter) modulo 10^8, zero-padded: a
        // remainder of 1230 gives 13700001230.
        return String.format("137%08d", (System.currentTimeMillis() * 10 + serial++) % 100000000);
    }

    private static String zjhm() {
        // Ten fixed characters, the last 7 digits of a fresh phone number and a final 1 make 18
        // characters, such as 410105199000012301; phone() is called again here, which advances the
        // counter.
        return "4101051990" + phone().substring(4) + "1";
    }
}
