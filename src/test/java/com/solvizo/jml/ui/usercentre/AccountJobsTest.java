/*
 * Walks the account screens against the test server: the landing page, SMS-code registration and
 * password reset, password login, phone binding, WxLoginActivity and WeiboLoginActivity login, and
 * logout. Small helpers start activities, type, click and check which screen started next, and
 * typePhoneAndCode reads the SMS code kept in the smssdk preferences. Many tests end by checking
 * that MainActivity was started with NEW_TASK and CLEAR_TASK set. They also check that a later
 * MainActivity start, with the in-memory user cleared, starts no login screen.
 */
package com.solvizo.jml.ui.usercentre;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.solvizo.jml.AppTestSupport;
import com.solvizo.jml.R;
import com.solvizo.jml.common.AppPref;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.LoginResponse;
import com.solvizo.jml.ui.LoginandRegActivity;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.otherplat.WeiboLoginActivity;
import com.solvizo.jml.ui.otherplat.WxLoginActivity;
import com.solvizo.jml.ui.setting.SettingActivity;
import com.solvizo.jml.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.solvizo.jml.AppTestSupport.md5;
import static com.solvizo.jml.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Tests mask an intent's flags with this value, so an intent that also carries other flags
     * still passes, while one missing either flag fails.
     */
    private static final int CLEARED = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private BaseApplication app;
    private DataService data;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Points the jml.wx property at the same address as jml.server before any screen is built.
        System.setProperty("jml.wx", System.getProperty("jml.server"));
        app = BaseApplication.getInstance();
        data = DataService.getInstance(app);
    }

    /**
     * A null intent starts the activity with no extras.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for the activity to start its next screen, checks which, and returns its intent. */
    private static Intent next(final Activity a, Class<?> expected) {
        // Polls because the next screen can start some time after the click, for example after a
        // server answer.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Compares class names, so a wrong target fails with both names shown.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Asks for the SMS code on a register-layout screen and types what the SMS stand-in sent. */
    private void typePhoneAndCode(Activity a, String phone) {
        type(a, R.id.phonenum, phone);
        click(a, R.id.get_msg);
        // Reads the code kept under 86: plus the phone once get_msg has been clicked.
        type(a, R.id.verifynum, app.getSharedPreferences("smssdk", Context.MODE_PRIVATE).getString("86:" + phone, null));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertNextStartSkipsLogin() {
        // With the in-memory user cleared, MainActivity must find the login from what was saved;
        // if it started anything, that would be a login screen.
        BaseApplication.getInstance().user = null;
        assertNull(shadowOf(start(MainActivity.class, null)).peekNextStartedActivity());
    }

    @Test
    public void landingEntriesOpenTheirScreens() {
        LoginandRegActivity landing = start(LoginandRegActivity.class, null);
        int[] ids = {R.id.register, R.id.wx_login, R.id.weibo_login, R.id.login};
        Class<?>[] screens = {RegisterActivity.class, WxLoginActivity.class, WeiboLoginActivity.class, LoginActivity.class};
        // Each click must start the screen at the same index in screens; all four run on one
        // landing instance, which must be finishing at the end.
        for (int i = 0; i < ids.length; i++) {
            click(landing, ids[i]);
            next(landing, screens[i]);
        }
        assertTrue(landing.isFinishing());
    }

    @Test
    public void registerWithSmsCodeLandsSignedInOnTheMainTabs() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, null);
        assertEquals(app.getString(R.string.register), AppTestSupport.text(register.getWindow().getDecorView(), R.id.title));
        typePhoneAndCode(register, "13977710001");
        click(register, R.id.next);
        RegisterPwdActivity pwd = start(RegisterPwdActivity.class, next(register, RegisterPwdActivity.class));
        type(pwd, R.id.pwd, "secret1");
        type(pwd, R.id.confirmpwd, "secret1");
        // A matching password pair leads to AccountSetActivity with HOME true; leaving it with
        // left_text goes home.
        click(pwd, R.id.confirm);

        Intent set = next(pwd, AccountSetActivity.class);
        assertTrue(set.getBooleanExtra(AccountSetActivity.HOME, false));
        AccountSetActivity account = start(AccountSetActivity.class, set);
        click(account, R.id.left_text);
        assertEquals(CLEARED, next(account, MainActivity.class).getFlags() & CLEARED);
        assertNull(shadowOf(start(MainActivity.class, null)).peekNextStartedActivity());
        // The signed-in id must equal the one the server returns for the same phone and the MD5 of
        // the password.
        assertEquals(data.login("86:13977710001", md5("secret1")).getUserInfo().id, app.getUserInfo().id);
    }

    @Test
    public void registerChecksStopWithTheirToast() {
        RegisterActivity register = start(RegisterActivity.class, null);
        type(register, R.id.phonenum, "13977710002");
        click(register, R.id.next);
        // Only the phone is typed, so the missing code stops the step, and no screen starts.
        assertEquals("手机号和验证码不能为空", toast());
        assertNull(shadowOf(register).peekNextStartedActivity());

        // RegisterPwdActivity is built directly with phone and code extras, to test its checks
        // alone: first a missing confirmation, then a mismatch.
        Intent intent = new Intent().putExtra(RegisterPwdActivity.PHONENUM, "86:13977710002").putExtra(RegisterPwdActivity.VERTIFY, "1234");
        RegisterPwdActivity pwd = start(RegisterPwdActivity.class, intent);
        type(pwd, R.id.pwd, "secret1");
        click(pwd, R.id.confirm);
        assertEquals("密码不能为空", toast());
        type(pwd, R.id.confirmpwd, "secret2");
        click(pwd, R.id.confirm);
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        // Runs pending work, so that any late start would show before the checks that nothing
        // started.
        AppTestSupport.idle();
        assertNull(shadowOf(pwd).peekNextStartedActivity());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void logInWithCountryCodeAndPasswordIsSaved() throws Exception {
        String id = data.register("86:13977710003", md5("secret1"), "1234").getUserInfo().id;
        LoginActivity login = start(LoginActivity.class, null);
        // The country code defaults to +86; only the bare number is typed, while the account was
        // registered as 86:13977710003.
        assertEquals("+86", AppTestSupport.text(login.getWindow().getDecorView(), R.id.countrycode));
        type(login, R.id.phonenum, "13977710003");
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        // A wrong password leaves the screen open after the server's error toast.
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, R.id.password, "secret1");
        click(login, R.id.login);
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // A successful login stores the user id as the alias in the jpush preferences.
        assertEquals(id, app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        assertNextStartSkipsLogin();
        assertEquals(id, app.getUserInfo().id);
    }

    @Test
    public void resetPasswordFromLoginsForgotReplacesTheOldOne() throws Exception {
        data.register("86:13977710004", md5("old111"), "1234");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.forgetpwd);
        // The forgot link reuses RegisterActivity, which then shows the reset title.
        RegisterActivity find = start(RegisterActivity.class, next(login, RegisterActivity.class));
        assertEquals(app.getString(R.string.reset_pwd), AppTestSupport.text(find.getWindow().getDecorView(), R.id.title));
        typePhoneAndCode(find, "13977710004");
        click(find, R.id.next);
        RegisterPwdActivity pwd = start(RegisterPwdActivity.class, next(find, RegisterPwdActivity.class));
        type(pwd, R.id.pwd, "new222");
        type(pwd, R.id.confirmpwd, "new222");
        click(pwd, R.id.confirm);

        // The reset must end at MainActivity with cleared flags and a success toast.
        assertEquals(CLEARED, next(pwd, MainActivity.class).getFlags() & CLEARED);
        assertEquals("修改成功", toast());
        assertNextStartSkipsLogin();
        data.login("86:13977710004", md5("new222"));
        // The old password must now be refused with the same error message the login screen shows.
        try {
            data.login("86:13977710004", md5("old111"));
            fail();
        } catch (Exception e) {
            assertEquals("密码错误", e.getMessage());
        }
    }

    @Test
    public void bindPhoneChangesTheServersPhoneAndTheScreenShowsIt() throws Exception {
        LoginResponse me = AppTestSupport.signUp("86:13977710005", "secret1");
        AccountSetActivity account = start(AccountSetActivity.class,
                new Intent().putExtra(AccountSetActivity.USER_INFO, me.getUserInfo()));
        click(account, R.id.phone);
        Intent bindIntent = next(account, BindPhoneActivity.class);
        BindPhoneActivity bind = start(BindPhoneActivity.class, bindIntent);
        // With both fields empty, the bind is refused and the screen stays open.
        click(bind, R.id.next);
        assertEquals("手机号和验证码不能为空", toast());
        assertFalse(bind.isFinishing());

        typePhoneAndCode(bind, "13977710006");
        click(bind, R.id.next);
        waitFor(bind::isFinishing);
        // The bind screen finishes with result code 3; the test hands that code and the result
        // intent to AccountSetActivity against the original request intent.
        assertEquals(3, shadowOf(bind).getResultCode());
        shadowOf(account).receiveResult(bindIntent, 3, shadowOf(bind).getResultIntent());
        // The screen shows the bare number, while the server stores it with the 86: prefix.
        assertEquals("13977710006", AppTestSupport.text(account.getWindow().getDecorView(), R.id.phonenum));
        assertEquals("86:13977710006", data.getUserData(me.getUserInfo().id).user.mobile);
    }

    @Test
    public void weChatLoginEndsWithoutClientAndLogsInWithTheClientsAnswer() throws Exception {
        WxLoginActivity first = start(WxLoginActivity.class, null);
        // Without the client, the screen toasts and finishes at once.
        assertEquals("未安装微信", toast());
        assertTrue(first.isFinishing());

        WxLoginActivity wx = start(WxLoginActivity.class, null);
        // A second WxLoginActivity is open when WXEntryActivity receives error code 0 and an auth
        // code; the waiting screen then logs in and goes home.
        start(WXEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0).putExtra(WXAPIFactory.EXTRA_CODE, "code7771"));
        assertEquals(CLEARED, next(wx, MainActivity.class).getFlags() & CLEARED);
        // the loading dialog shows over the screen that asked, not over the first, closed one
        assertSame(wx, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // The logged-in user's source must mark the WEIXIN login.
        assertEquals("WEIXIN", app.getUserInfo().source);
        assertNextStartSkipsLogin();
    }

    @Test
    public void weiboLoginEndsWithoutClientAndLogsInWithTheClientsAnswer() throws Exception {
        WeiboLoginActivity weibo = start(WeiboLoginActivity.class, null);
        assertEquals("微博客户端未安装", toast());
        assertTrue(weibo.isFinishing());

        Intent answer = new Intent().putExtra("uid", "7771").putExtra("access_token", "t7771").putExtra("expires_in", "3600");
        // The finished instance still handles the activity result; an answer with uid,
        // access_token and expires_in must log in and go home.
        shadowOf(weibo).callOnActivityResult(32973, Activity.RESULT_OK, answer);
        assertEquals(CLEARED, next(weibo, MainActivity.class).getFlags() & CLEARED);
        assertEquals("WEIBO", app.getUserInfo().source);
        assertNextStartSkipsLogin();
    }

    @Test
    public void logOutForgetsTheLoginAndTheAlias() throws Exception {
        AppTestSupport.signUp("86:13977710007", "secret1");
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.logoutview);

        assertEquals(CLEARED, next(settings, LoginandRegActivity.class).getFlags() & CLEARED);
        assertTrue(settings.isFinishing());
        // Logout empties the saved userInfo and the jpush alias, so both read back as empty
        // strings, not null.
        assertEquals("", AppPref.getStringByKey("userInfo"));
        assertEquals("", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        Activity main = start(MainActivity.class, null);
        // With no login left, MainActivity sends the user to LoginActivity at once.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
