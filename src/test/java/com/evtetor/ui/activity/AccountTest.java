/*
 * Robolectric tests that drive the account screens (LoginActivity, RegisterActivity in its
 * "register" and "forgetPwd" modes, SettingActivity and BabyInfoActivity) against the backend held
 * in mBackend, with the seeded user 13800000000 / 123456. Small helpers type into views and read
 * them by id, and imageRes reads which drawable resource an ImageView was built from. api queries
 * the backend over HTTP on its local port to check state the screens do not show. logIn and pick
 * bundle the steps to log in from a MainActivity view and to set a picker dialog's wheel. Failures
 * registered with mBackend.fail apply to requests made after them, so tests register them before
 * opening the screens they affect.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.TimeUtils;
import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.ralletro.flowapp.utils.BabyInfoUtil;
import com.ralletro.flowapp.utils.CommonUtils;
import com.ralletro.flowapp.utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;

/** Accounts (J17-J20): log in, register and reset with an SMS code, the baby profile and WeChat binding. */
public class AccountTest extends AppRun {

    /**
     * Sets the text straight on the view, which must be an EditText or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // Works for any TextView, including EditText, and returns its current text as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageRes(Activity activity, int id) {
        // Robolectric's drawable shadow records the resource id the drawable was created from, so
        // tests compare it with R.mipmap ids instead of comparing pictures.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Asks the stand-in backend directly (the test's own call). */
    private JSONObject api(String pathAndQuery) {
        // The argument is appended as is, so any query values in it must already be URL-safe;
        // nothing is encoded here.
        try (InputStream in = new URL("http://127.0.0.1:" + mBackend.port() + pathAndQuery).openStream()) {
            // Reads the whole body as UTF-8 and parses it as a single JSON object.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Turns I/O failures into an assertion failure so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private int loginStatus(String phone, String password) {
        // The password goes to the server as its MD5 digest from CommonUtils.encodeByMD5; the
        // reset test expects status 0 for an accepted pair and 1 for a refused one.
        return api("/api/v1/loginByPhone?operation=login&phone=" + phone + "&password=" + CommonUtils.encodeByMD5(password))
                .getIntValue("status");
    }

    /** Taps the view, logs in with the seeded user on the LoginActivity it opens, and waits for the login to end. */
    private void logIn(MainActivity main, int startId) {
        // The tap must open LoginActivity, which startNext then returns; any other screen fails
        // the cast.
        main.findViewById(startId).performClick();
        LoginActivity login = startNext();
        type(login, R.id.edt_phone_number, "13800000000");
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        idleUntil(login::isFinishing);
    }

    /**
     * Depth-first search that returns the first NumberPicker in child order, or null when the tree
     * has none; the loop's instanceof check ends at once on a leaf view.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker wheel = wheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) {
                return wheel;
            }
        }
        return null;
    }

    /** Sets the first wheel of the picker dialog on screen and confirms. */
    private static void pick(int value) {
        // Expects the latest dialog to be an android.app.AlertDialog holding a NumberPicker;
        // otherwise the cast or the null from wheel fails the test here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // NumberPicker.setValue does not fire the value-change listener, so the app only acts on
        // the value through the positive button's click.
        wheel(dialog.getWindow().getDecorView()).setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the click before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> screen, String pageTag) {
        // pageTag selects RegisterActivity's mode in these tests ("register" or "forgetPwd");
        // LoginActivity and SettingActivity receive a null extra.
        return start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("pageTag", pageTag));
    }

    /**
     * Two phases: first the baby-file calls fail, yet the login still completes and the sex change
     * shows the save-failed toast; then login, phone check and code requests fail, and all three
     * forms must stay open.
     */
    @Test
    public void httpErrorAnswers_babyFileErrorEndsTheLogin_failedSaveSaysSo_othersLeaveTheFormsOpen() {
        // Registered before logging in so the baby-file fetch during login gets an HTTP error.
        mBackend.fail("/api/kid/baby_file/get");
        mBackend.fail("/api/kid/baby_file/update");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_phone_number, "13800000000");
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        idleUntil(login::isFinishing);
        SettingActivity setting = open(SettingActivity.class, null);
        setting.findViewById(R.id.ll_baby_sex).performClick();
        pick(1);
        // The sex change from pick(1) is saved through the failing update call, so only the
        // save-failed toast shows.
        idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));

        // These failures only affect requests from here on; the earlier login has already
        // finished.
        for (String path : new String[]{"/api/v1/loginByPhone", "/api/v1/checkPhone", "/api/v1/getPhoneCode"}) {
            mBackend.fail(path);
        }
        LoginActivity again = open(LoginActivity.class, null);
        type(again, R.id.edt_phone_number, "13800000000");
        type(again, R.id.edt_password, "123456");
        again.findViewById(R.id.tv_login).performClick();
        RegisterActivity register = open(RegisterActivity.class, "register");
        type(register, R.id.edt_phone_number, "13900000009");
        register.findViewById(R.id.tv_verify_code).performClick();
        RegisterActivity reset = open(RegisterActivity.class, "forgetPwd");
        type(reset, R.id.edt_phone_number, "13800000000");
        reset.findViewById(R.id.tv_verify_code).performClick();
        type(reset, R.id.edt_verify_code, "1234");
        type(reset, R.id.edt_new_password, "654321");
        reset.findViewById(R.id.tv_login).performClick();
        // Lets all three failed requests answer before the screens are checked.
        settle();
        assertFalse(again.isFinishing() || register.isFinishing() || reset.isFinishing());
        // A failed code request leaves the button clickable, unlike a successful one, which
        // disables it during the countdown.
        assertTrue(register.findViewById(R.id.tv_verify_code).isClickable());
    }

    @Test
    public void newerMobilePrefixes_getACode_andLogIn() {
        RegisterActivity register = open(RegisterActivity.class, "register");
        type(register, R.id.edt_phone_number, "19900000001");
        register.findViewById(R.id.tv_verify_code).performClick();
        // The code stored under the "register" type proves the request was sent.
        idleUntil(() -> mBackend.smsCode("19900000001", "register") != null);
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_phone_number, "16600000000");
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        // 16600000000 has no account, so the server refuses it; reaching this toast shows the
        // number passed the format check.
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInFromNavBar_updatesMeAndNavBar() {
        MainActivity main = launch();
        // ll_baby_area opens login while logged out.
        logIn(main, R.id.ll_baby_area);
        // The masked phone keeps the first three and last four digits: 13800000000 shows as
        // 138****0000.
        assertEquals("138****0000", text(main, R.id.tv_user_phone));
        assertEquals(View.GONE, main.findViewById(R.id.tv_tag).getVisibility());
        // The seeded baby is a boy, so the boy image shows after login.
        assertEquals(R.mipmap.my_img_boy, imageRes(main, R.id.iv_baby_icon));
        // The score arrives later than the login, so it is waited for.
        idleUntil(() -> "120".equals(text(main, R.id.tv_score)));
        main.findViewById(R.id.ll_baby_area).performClick();
        // Once logged in, the same tap switches vp_main to page index 2 instead of opening login.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    /**
     * Validation failures are checked without idling because these toasts appear at once, before
     * any request.
     */
    @Test
    public void logInRefusesBadInput_andWrongPassword() {
        LoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Each row holds phone, password and expected toast; 12345678901 has eleven digits but is
        // still refused for its prefix.
        String[][] cases = {{"", "123456", "手机号不能为空"}, {"12345678901", "123456", "手机号格式错误"},
                {"13800000000", "", "密码不能为空"}};
        for (String[] c : cases) {
            type(login, R.id.edt_phone_number, c[0]);
            type(login, R.id.edt_password, c[1]);
            login.findViewById(R.id.tv_login).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The phone stays 13800000000 from the last case, so only the password changes.
        type(login, R.id.edt_password, "654321");
        ((CheckBox) login.findViewById(R.id.cb_register_licence)).setChecked(false);
        login.findViewById(R.id.tv_login).performClick();
        // With valid fields the unticked agreement is the remaining local check.
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_register_licence)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login stores no user.
        assertNull(UserUtil.getUserInfo());
    }

    @Test
    public void registerWithSmsCode_logsInAndMeShowsTheMaskedPhone() {
        MainActivity main = launch();
        main.findViewById(R.id.rl_user).performClick();
        LoginActivity login = startNext();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = startNext();
        type(register, R.id.edt_phone_number, "13900000001");
        View getCode = register.findViewById(R.id.tv_verify_code);
        getCode.performClick();
        idleUntil(() -> mBackend.smsCode("13900000001", "register") != null);
        // A successful code request disables the button while its countdown runs.
        assertFalse(getCode.isClickable());
        // The code is read from the backend because the test cannot receive the SMS.
        type(register, R.id.edt_verify_code, mBackend.smsCode("13900000001", "register"));
        type(register, R.id.edt_password, "abc123");
        register.findViewById(R.id.tv_login).performClick();
        // A successful register closes LoginActivity too, so its finish marks the end.
        idleUntil(login::isFinishing);
        assertTrue(register.isFinishing());
        assertEquals("139****0001", text(main, R.id.tv_user_phone));
        // Advancing the main looper clock by 60 seconds must end the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isClickable());
    }

    @Test
    public void registerRefuses_badPhone_registeredPhone_wrongCode_unticked() {
        RegisterActivity register = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("pageTag", "register"));
        View getCode = register.findViewById(R.id.tv_verify_code);
        // Seven digits are refused locally, before any request.
        type(register, R.id.edt_phone_number, "1390000");
        getCode.performClick();
        assertEquals("请输入有效手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_phone_number, "13800000000");
        getCode.performClick();
        // The server refuses an existing phone, so no code is stored and the button stays usable.
        idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(getCode.isClickable());
        assertNull(mBackend.smsCode("13800000000", "register"));

        type(register, R.id.edt_phone_number, "13900000002");
        getCode.performClick();
        idleUntil(() -> mBackend.smsCode("13900000002", "register") != null);
        // "0" never matches a generated code, so the server answers with the wrong-code toast.
        type(register, R.id.edt_verify_code, "0");
        type(register, R.id.edt_password, "abc123");
        register.findViewById(R.id.tv_login).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        type(register, R.id.edt_verify_code, mBackend.smsCode("13900000002", "register"));
        ((CheckBox) register.findViewById(R.id.cb_register_licence)).setChecked(false);
        register.findViewById(R.id.tv_login).performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        // The agreement is still unticked here, so getting the empty-phone toast shows the phone
        // is checked before the agreement.
        type(register, R.id.edt_phone_number, "");
        register.findViewById(R.id.tv_login).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordWithSmsCode_logsInWithTheNewPassword() {
        MainActivity main = launch();
        // While logged out the settings icon opens LoginActivity.
        main.findViewById(R.id.iv_setting).performClick();
        LoginActivity login = startNext();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        RegisterActivity reset = startNext();
        type(reset, R.id.edt_phone_number, "13800000000");
        reset.findViewById(R.id.tv_verify_code).performClick();
        // Reset codes are stored under the "update" type, not "register".
        idleUntil(() -> mBackend.smsCode("13800000000", "update") != null);
        type(reset, R.id.edt_verify_code, mBackend.smsCode("13800000000", "update"));
        type(reset, R.id.edt_new_password, "654321");
        reset.findViewById(R.id.tv_login).performClick();
        idleUntil(login::isFinishing);
        assertEquals("138****0000", text(main, R.id.tv_user_phone));
        // The backend now accepts the new password (status 0) and refuses the old one (status 1).
        assertEquals(0, loginStatus("13800000000", "654321"));
        assertEquals(1, loginStatus("13800000000", "123456"));
    }

    @Test
    public void babyProfile_eachChangeIsSentAndShown_weChatBindingFails() {
        MainActivity main = launch();
        logIn(main, R.id.rl_user);
        main.findViewById(R.id.rl_user).performClick();
        SettingActivity setting = startNext();
        // Name and sex come from the seeded baby file; the phone is masked the same way as on the
        // Me page.
        assertEquals("小明", text(setting, R.id.tv_baby_name));
        assertEquals("男", text(setting, R.id.tv_baby_sex));
        assertEquals("138****0000", text(setting, R.id.tv_phone));

        setting.findViewById(R.id.ll_baby_sex).performClick();
        // Wheel index 1 selects girl; the backend stores it as sex 2, checked below.
        pick(1);
        // The Me header icon updates after the save answers, so it is waited for; the nav bar icon
        // must match.
        idleUntil(() -> imageRes(main, R.id.iv_user_head_img) == R.mipmap.my_img_girl);
        assertEquals(R.mipmap.my_img_girl, imageRes(main, R.id.iv_baby_icon));
        setting.findViewById(R.id.ll_baby_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("小红");
        input.findViewById(R.id.alertDialog_btn_confirm).performClick();
        // The name change is confirmed through BabyInfoUtil's cached baby info.
        idleUntil(() -> "小红".equals(BabyInfoUtil.getBabyInfo().name));
        setting.findViewById(R.id.ll_baby_birthday).performClick();
        // Only the first wheel, the year, is set, so only the year prefix of the shown birthday is
        // asserted.
        pick(2019);
        String birthday = text(setting, R.id.tv_baby_birthday);
        assertTrue(birthday.startsWith("2019-"));
        // The shown yyyy-MM-dd text is parsed in the default time zone and must equal the birthday
        // millis the backend stored.
        long millis = TimeUtils.string2Millis(birthday, new SimpleDateFormat("yyyy-MM-dd"));
        idleUntil(() -> api("/api/kid/baby_file/get?uid=10001").getJSONObject("data").getLongValue("birthday") == millis);
        JSONObject baby = api("/api/kid/baby_file/get?uid=10001").getJSONObject("data");
        assertEquals(Arrays.asList("小红", 2), Arrays.asList(baby.getString("nick_name"), baby.getIntValue("sex")));

        setting.findViewById(R.id.ll_bind_wx).performClick();
        // The binding row fails at once with the authorization-failed toast and leaves the bound
        // name empty.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(setting, R.id.tv_bind_wx));

        // lauchActivty is called as it stands, with uid 10001.
        BabyInfoActivity.lauchActivty(main, "10001");
        BabyInfoActivity info = startNext();
        assertEquals("小红", text(info, R.id.tv_baby_name));
        assertEquals(R.mipmap.my_img_girl, imageRes(info, R.id.iv_baby_head_portrait));
        info.findViewById(R.id.rl_baby_info).performClick();
        // The row tap is checked from the started Intent, without starting SettingActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", next.getStringExtra("uid"));
    }
}
