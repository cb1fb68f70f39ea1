/*
 * Exercises the main screen and the start-up paths around it through the inherited launch, click
 * and wait helpers. Several tests imitate a new process with restart(), which clears the static
 * login in SjXfApplication and runs its onCreate again, so the login cached on disk is the only
 * state carried across. The order of steps matters, because a launch after restart() sees whatever
 * onCreate's background work has done by then. Other tests patch the installed version name or the
 * static HTTP client to steer the update check and the network outcome.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.lannevio.hnxf.activity.CitySelectActivity;
import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.service.SjXfApplication;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.MD5;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppDriver {

    @Test
    public void baseDataIsCachedAndACachedLoginGoesStraightOn() throws Exception {
        Activity login = launch();
        // The application starts BaseDataService, which caches the types and codes.
        waitUntil(() -> cached(DataCacheUtil.AREASCITYFILEALL) && cached(DataCacheUtil.COMPLAIN_TYPE)
                && cached(DataCacheUtil.MINZU_TYPE) && cached(DataCacheUtil.ZHIWEI_TYPE));

        // The app is left and started again with the login cached.
        restart(logIn(login, ZJHM, PASSWORD));
        // With the login cached, the fresh LoginActivity is expected to forward straight to
        // MainActivity2 rather than wait for the form.
        MainActivity2 main = next(launch(), MainActivity2.class);
        assertEquals(0, pager(main).getCurrentItem());
        // restart() nulled this field, so a non-null value here comes from the background login
        // after onCreate, whose reply arrives asynchronously.
        waitUntil(() -> SjXfApplication.loginUserEntity != null);
        assertEquals(ZJHM, SjXfApplication.loginUserEntity.getZjhm());
        // The cached login holds the password's MD5 (as sent at login), not the password itself.
        LoginUserBean user = DataCacheUtil.getCacheData(app(), DataCacheUtil.LOGIN_USER);
        assertEquals(MD5.GetMD5Code(PASSWORD), user.getContent().getMm());

        // The password was changed elsewhere: the background login is refused and forgotten.
        user.getContent().setMm(MD5.GetMD5Code("654321"));
        DataCacheUtil.setCacheData(app(), user, DataCacheUtil.LOGIN_USER);
        restart(main);
        waitForToast("登陆信息已失效");
        assertFalse(cached(DataCacheUtil.LOGIN_USER));
        login = launch();
        // After the refusal the cached entry is gone, so a further launch stays on the login form
        // and starts nothing.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void aNetworkFailureAtStartKeepsTheCachedLogin() throws Exception {
        MainActivity2 main = logIn();
        // The app's requests cannot connect while it starts again: nothing listens on the proxy's port.
        Field field = httpClientUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        Object client = field.get(null);
        AsyncHttpClient offline = new AsyncHttpClient();
        offline.setProxy("127.0.0.1", 9);
        offline.setMaxRetriesAndTimeout(0, 0);
        field.set(null, offline);
        try {
            ShadowToast.reset();
            restart(main);
            waitUntil(() -> ShadowToast.shownToastCount() == 2); // the base data and the login both failed
        } finally {
            // The field is static, so the original client is put back even if the wait fails, and
            // the launch at the end talks to the real client again.
            field.set(null, client);
        }
        // A failed round trip must not be treated like a refused login: the cached entry survives
        // and the next launch still skips the form.
        assertTrue(cached(DataCacheUtil.LOGIN_USER));
        next(launch(), MainActivity2.class);
    }

    @Test
    public void tabsAndHomeButtonsOpenTheirPages() throws Exception {
        MainActivity2 main = logIn();
        ViewPager vp = pager(main);
        // Each bar button maps to a pager position: rbFour to 3, rbFive to 4 and rbOne back to 0.
        click(main, R.id.rbFour);
        assertEquals(3, vp.getCurrentItem());
        click(main, R.id.rbFive);
        assertEquals(4, vp.getCurrentItem());
        click(main, R.id.rbOne);
        assertEquals(0, vp.getCurrentItem());

        // Complaint and suggestion: bottom bar and home buttons open the unit picker on that tab.
        View home = page(main, 0);
        // The last argument is both the expected "type" extra on the picker's intent and the pager
        // position that must already be selected: 1 for complaint, 2 for suggestion.
        picker(main, main.findViewById(R.id.rbTwo), 1);
        picker(main, main.findViewById(R.id.rbThree), 2);
        picker(main, home.findViewById(R.id.complain_btn), 1);
        picker(main, home.findViewById(R.id.suggest_btn), 2);

        // query_btn and my_btn start MainActivity2 again rather than only moving the pager, and
        // the new instance must open on tab 3 or 4 with the matching radio button checked.
        click(home, R.id.query_btn);
        assertTab(next(main, MainActivity2.class), 3, R.id.rbFour);
        click(home, R.id.my_btn);
        assertTab(next(main, MainActivity2.class), 4, R.id.rbFive);
        click(page(main, 4), R.id.my_break);
        assertTab(next(main, MainActivity2.class), 0, R.id.rbOne);

        // News: from the bar (which returns to the home tab) and from the home page.
        click(main, R.id.rbFive);
        click(main, R.id.rbNews);
        news(main);
        assertTab(main, 0, R.id.rbOne);
        assertFalse(((RadioButton) main.findViewById(R.id.rbNews)).isChecked());
        // The home page's own news button must open the same page with the same default URL.
        click(home, R.id.btn_news);
        news(main);
    }

    @Test
    public void updateCheckFindsTheLatestVersion() throws Exception {
        MainActivity2 main = logIn();
        click(main, R.id.rbFive);
        View my = page(main, 4);
        click(my, R.id.ll_myuser_finish);
        waitForToast("当前已是最新版本");
        assertEquals("1.8", text(my, R.id.myuser_finish_code));
        assertNull(dialog());

        // An older installed version is offered the update, which is queued for download.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.0";
        click(my, R.id.ll_myuser_finish);
        waitUntil(() -> dialog() != null && dialog().isShowing());
        click(dialog().getWindow().getDecorView(), R.id.dialog_confirm);
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming the dialog must enqueue exactly one request, so a second enqueue from the
        // same confirmation would fail here.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // Another app's download completes while the update is still being written.
        File update = new File(Environment.getExternalStoragePublicDirectory("Download"), "app-1.0.apk");
        // Only two bytes are written, so the file is an incomplete package; the broadcast's ID
        // must not be taken for the queued update.
        Files.write(update.toPath(), new byte[] {'P', 'K'});
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1000L));
        // settle() lets the receiver handle the broadcast before the file is checked, so a handler
        // that opened or deleted it would show up here.
        settle();
        assertTrue(update.exists());
    }

    @Test
    public void theMainScreenClosedRightAfterLoginGoesQuietly() throws Exception {
        Activity login = launch();
        enter(login, ZJHM, PASSWORD);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // setup() drives create, start and resume, so the destroy that follows covers the whole
        // lifecycle while the screen's start-up requests are still pending.
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class, shadowOf(login).getNextStartedActivity()).setup();
        main.pause().stop().destroy();
        // Replies that arrive after destroy are processed here, so a callback that reaches the
        // destroyed screen and throws fails the test.
        settle();
    }

    @Test
    public void aNewerInstalledVersionIsNotOfferedAnOlderOne() throws Exception {
        // Installed 1.10 is newer than the server's 1.8, though 1.10 < 1.8 as decimals.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.10";
        MainActivity2 main = logIn();
        click(main, R.id.rbFive);
        click(page(main, 4), R.id.ll_myuser_finish);
        waitForToast("当前已是最新版本");
        // The test passes only if the check compares the version parts, 1 with 1 and then 10 with
        // 8, instead of reading each string as one decimal number.
        assertNull(dialog());
    }

    @Test
    public void aMainScreenClosedForARefusedLoginOffersNoUpdate() throws Exception {
        MainActivity2 main = logIn();
        // Version 1.0 would normally bring up the update dialog, so the absence of one at the end
        // shows the effect of the closed screen alone.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.0";
        LoginUserBean user = DataCacheUtil.getCacheData(app(), DataCacheUtil.LOGIN_USER);
        user.getContent().setMm(MD5.GetMD5Code("654321"));
        DataCacheUtil.setCacheData(app(), user, DataCacheUtil.LOGIN_USER);
        // The app starts again with a login that the background login refuses while the login
        // screen is already on its way to the main screen, which then closes itself.
        restart(main);
        Activity login = launch();
        waitForToast("登陆信息已失效");
        // Created only, as the system does with an activity that finishes in onCreate.
        ActivityController<MainActivity2> closed = Robolectric.buildActivity(MainActivity2.class,
                shadowOf(login).getNextStartedActivity()).create();
        // Finishing already right after create shows that the refused login made MainActivity2
        // close itself in onCreate.
        assertTrue(closed.get().isFinishing());
        // A fixed three-second wall-clock wait gives any update check the closed screen might have
        // started time to reply and show a dialog.
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(dialog() == null || !dialog().isShowing());
        // create() alone leaves the activity alive, so it is destroyed explicitly.
        closed.destroy();
    }

    @Test
    public void loginRefusalsAreShown() throws Exception {
        Activity login = launch();
        click(login, R.id.login_button);
        // Empty fields are refused before any request, so toast() can be read at once; the wrong
        // password needs a server reply, hence the wait.
        assertEquals("证件号码不能为空", toast());
        type(login, R.id.login_username, ZJHM);
        click(login, R.id.login_button);
        assertEquals("密码不能为空", toast());
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_button);
        waitForToast("证件号码或密码错误");
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A refused login must neither open the main screen nor leave a cached user.
        assertFalse(cached(DataCacheUtil.LOGIN_USER));
    }

    /** Leaves the app; its process starts again. */
    private void restart(MainActivity2 main) {
        main.finish();
        back(main);
        // Only the static login is reset; the file cache written by DataCacheUtil survives, which
        // the cached-login tests rely on.
        SjXfApplication.loginUserEntity = null;
        ((SjXfApplication) app()).onCreate();
    }

    private boolean cached(String file) {
        // True when DataCacheUtil returns any object for that cache file; its contents are not
        // checked.
        return DataCacheUtil.getCacheData(app(), file) != null;
    }

    private void picker(MainActivity2 main, View button, int type) throws Exception {
        // The View is clicked directly because the buttons come from both the activity and the
        // home fragment.
        button.performClick();
        settle();
        Activity picker = next(main, CitySelectActivity.class);
        assertEquals(type, picker.getIntent().getIntExtra("type", 0));
        assertEquals(type, pager(main).getCurrentItem());
        click(picker, R.id.complain_break);
        // complain_break must start MainActivity2 again on the home tab, so each picker round ends
        // back at position 0.
        assertTab(next(picker, MainActivity2.class), 0, R.id.rbOne);
    }

    private void news(MainActivity2 main) throws Exception {
        Activity news = next(main, CommonActivity.class);
        assertEquals(BuildConfig.DEFAULT_URL, shadowOf((WebView) news.findViewById(R.id.common_web)).getLastLoadedUrl());
        click(news, R.id.common_break);
        back(news);
    }

    private void assertTab(MainActivity2 main, int position, int button) {
        assertEquals(position, pager(main).getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(button)).isChecked());
    }

    private static ViewPager pager(MainActivity2 main) {
        return (ViewPager) main.findViewById(R.id.vp);
    }

    private static View page(MainActivity2 main, int index) {
        // Looks the fragment up by pager index in MainActivity2's own list; getView() gives null
        // until that fragment's view exists.
        return main.fragments.get(index).getView();
    }
}
