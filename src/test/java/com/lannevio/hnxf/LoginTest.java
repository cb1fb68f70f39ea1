/*
 * Drives the login screen end to end through the inherited activity helpers. The first launch
 * shows the empty login form. A login reaches the main pager's first page and caches the user.
 * Exiting from the fifth tab clears that cache and returns to the login screen.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.widget.TextView;

import com.lannevio.hnxf.utils.DataCacheUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class LoginTest extends AppDriver {

    @Test
    public void startsOnTheLoginScreen() throws Exception {
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("证件号码", ((TextView) login.findViewById(R.id.login_username)).getHint().toString());
        assertEquals("密码", ((TextView) login.findViewById(R.id.login_password)).getHint().toString());
        assertEquals("登录", text(login, R.id.login_button));
    }

    @Test
    public void logsInAndLandsOnTheHomeTab() throws Exception {
        MainActivity2 main = logIn();
        assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        assertNotNull(DataCacheUtil.getCacheData(main, DataCacheUtil.LOGIN_USER));
    }

    @Test
    public void logsOut() throws Exception {
        MainActivity2 main = logIn();
        click(main, R.id.rbFive);
        click(main, R.id.myuser_exit);
        waitForToast("退出成功");
        next(main, LoginActivity.class);
        // The cache is read only after the logout toast and the return to LoginActivity, so the
        // entry must already be removed by then.
        assertNull(DataCacheUtil.getCacheData(main, DataCacheUtil.LOGIN_USER));
    }
}
