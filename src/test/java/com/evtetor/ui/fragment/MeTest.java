/*
 * Drives the last tab of the main screen under Robolectric, once with no stored user and once with
 * a user and baby profile saved through UserUtil and BabyInfoUtil before launch. Each test opens
 * the tab with openMe and waits on a view condition. It then checks the visible texts and which
 * activity each tapped view starts, reading started intents from the application shadow. The
 * logout test taps tv_determine and checks that both stored profiles become null and the tab
 * returns to its logged-out texts and targets.
 */
package com.evtetor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.BabyInfoBean;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.utils.BabyInfoUtil;
import com.ralletro.flowapp.utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.bingoogolapple.bgabanner.BGABanner;

/** The Me tab (J22) and logging out from it (J21). */
public class MeTest extends AppRun {

    /**
     * Expected url extras: the event row and the first web card's banner item both carry INVITE,
     * while the balance and study-time blocks both carry WALLET.
     */
    private static final String INVITE = "http://api.kidservice.example/invite/views/core.html";
    private static final String WALLET = "http://api.kidservice.example/shop/views/wallet.html";

    /** Opens the app (with the seeded user 10001 stored as logged in, if asked) and taps the Me tab. */
    private MainActivity openMe(boolean loggedIn) {
        // The profiles are saved before launch so the tab can find them when first shown. The
        // phone 13800000000 is later expected masked as 138****0000, and sex 2 goes with the girl
        // head image asserted later.
        if (loggedIn) {
            UserBean user = new UserBean();
            user.uid = "10001";
            user.phone = "13800000000";
            UserUtil.saveUserInfo(user);
            BabyInfoBean baby = new BabyInfoBean();
            baby.sex = 2;
            BabyInfoUtil.saveBabyInfo(baby);
        }
        MainActivity main = launch();
        TabLayout tabs = main.findViewById(R.id.tl_main);
        // The Me tab is taken as the last tab, so its index is the tab count minus one.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the Activity Intent it started. */
    private static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity takes one intent off the application shadow's queue, so each
        // tap's intent must be read before the next tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Strips the package-relative prefix so assertions compare bare class names; for example
        // .ui.activity.LoginActivity becomes LoginActivity.
        return intent.getComponent().getShortClassName().replace(".ui.activity.", "");
    }

    @Test
    public void loggedOut_entriesOpenTheirScreens_eventAndWebCardOpenTheirPages() {
        MainActivity main = openMe(false);
        RecyclerView cards = main.findViewById(R.id.rl_web_card);
        // Both the single web card and the event row appear only after loading, so the test waits
        // for both before any assertion reads them.
        idleUntil(() -> cards.getChildCount() == 1 && main.findViewById(R.id.rl_me_event).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("未登录", "点击登录，同步收藏和播放历史"), texts(main.findViewById(R.id.rl_user)));
        // With no user, each of the three reward values shows a dash.
        assertEquals(Arrays.asList("余额：", "-", "当天分值：", "-", "学习时长：", "-"), texts(main.findViewById(R.id.ll_reward_contianer)));
        // The logout control is hidden while nobody is logged in.
        assertEquals(View.GONE, main.findViewById(R.id.tv_determine).getVisibility());

        // Pairs of view id and expected activity name. While logged out, both the user area and
        // the settings icon lead to LoginActivity.
        Object[][] entries = {{R.id.ll_me_history, "MeHistoryActivity"}, {R.id.ll_me_like, "MeFavoriteActivity"},
                {R.id.ll_me_download, "MeDownloadActivity"}, {R.id.rl_me_vip, "VipBuyActivity"},
                {R.id.rl_me_alarm, "SleepAlarmActivity"}, {R.id.rl_me_eyeshield, "EyeShieldActivity"},
                {R.id.rl_me_protocol, "RegisterProtocolActivity"}, {R.id.rl_user, "LoginActivity"},
                {R.id.iv_setting, "LoginActivity"}, {R.id.rl_me_feedback, "WebPageActivity"}};
        for (Object[] entry : entries) {
            assertEquals(entry[1], screen(tap(main, (Integer) entry[0])));
        }
        for (Object[] page : new Object[][]{{R.id.rl_me_event, INVITE}, {R.id.ll_balance_score, WALLET}, {R.id.ll_study_time, WALLET}}) {
            Intent intent = tap(main, (Integer) page[0]);
            // Screen and url are compared in one list, so a failure shows both values together.
            assertEquals(Arrays.asList("WebPageActivity", page[1]), Arrays.asList(screen(intent), intent.getStringExtra("url")));
        }

        // The banner's first item opens the same invite page in WebPageActivity.
        BGABanner banner = cards.getChildAt(0).findViewById(R.id.banner_focus);
        banner.getItemView(0).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("WebPageActivity", screen(web));
        assertEquals(INVITE, web.getStringExtra("url"));
    }

    @Test
    public void loggedIn_showsMaskedPhoneBabyAndScores_userAreaOpensSettings() {
        MainActivity main = openMe(true);
        // Waiting until the balance reads 120 ensures the scores are loaded before the three
        // values are compared.
        idleUntil(() -> "120".equals(text(main, R.id.tv_balance_score)));
        assertEquals(Arrays.asList("余额：", "120", "当天分值：", "10", "学习时长：", "30"), texts(main.findViewById(R.id.ll_reward_contianer)));
        assertEquals(Arrays.asList("138****0000"), texts(main.findViewById(R.id.rl_user)));
        assertEquals(R.mipmap.my_img_girl, shadowOf(((ImageView) main.findViewById(R.id.iv_user_head_img))
                .getDrawable()).getCreatedFromResId());
        // Once logged in, the user area and the settings icon both open SettingActivity instead of
        // LoginActivity.
        assertEquals("SettingActivity", screen(tap(main, R.id.rl_user)));
        assertEquals("SettingActivity", screen(tap(main, R.id.iv_setting)));
    }

    @Test
    public void logOut_clearsUserAndBaby_andTheUiIsLoggedOutAgain() {
        MainActivity main = openMe(true);
        idleUntil(() -> "120".equals(text(main, R.id.tv_balance_score)));
        // tv_tag is hidden while logged in; the last step checks that it shows again on the first
        // tab after logout.
        assertEquals(View.GONE, main.findViewById(R.id.tv_tag).getVisibility());
        main.findViewById(R.id.tv_determine).performClick();
        // Logging out must clear both stored profiles, not only the user.
        assertNull(UserUtil.getUserInfo());
        assertNull(BabyInfoUtil.getBabyInfo());
        assertEquals(Arrays.asList("未登录", "点击登录，同步收藏和播放历史"), texts(main.findViewById(R.id.rl_user)));
        assertEquals(Arrays.asList("余额：", "-", "当天分值：", "-", "学习时长：", "-"), texts(main.findViewById(R.id.ll_reward_contianer)));
        assertEquals(View.GONE, main.findViewById(R.id.tv_determine).getVisibility());
        // After logout the user area again leads to LoginActivity, as it does in the logged-out
        // test.
        assertEquals("LoginActivity", screen(tap(main, R.id.rl_user)));
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(0).select();
        // Back on the first tab, tv_tag must become visible now that no one is logged in.
        idleUntil(() -> main.findViewById(R.id.tv_tag).getVisibility() == View.VISIBLE);
    }
}
