package com.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtetor.ui.activity.LoginActivity;
import com.evtetor.ui.activity.SearchActivity;
import com.evtetor.ui.fragment.KidCardPageFragment;
import com.evtetor.ui.fragment.KidFrameFragment;
import com.ralletro.flowapp.ui.fragment.FrameFragment;
import com.ralletro.flowapp.utils.PreUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** J01 (launcher -> splash -> main screen) and J02 (a content tab: nav bar, channel tabs, first card page). */
public class MainActivityTest extends AppRun {

    @Test
    public void launcherReachesMainScreenWithConfigTabs() {
        MainActivity main = launch();
        // texts collects visible non-empty TextView texts in tree order, so this checks both the
        // labels and their order.
        assertEquals(Arrays.asList("首页", "发现", "我的"), texts(main.findViewById(R.id.tl_main)));
    }

    @Test
    public void splashMovesOnWhenConfigRequestFails() {
        // The port is read before stopping, so requests can be sent to the now-closed port.
        int port = mBackend.port();
        mBackend.stop();
        // requests now meet the closed port instead of leaving this machine
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        List<String> tabs = texts(launch().findViewById(R.id.tl_main));
        // Without a config answer, the test requires only that the main screen opens and that its
        // last tab is "我的".
        assertEquals("我的", tabs.get(tabs.size() - 1));
    }

    @Test
    public void contentTabShowsNavBarChannelsAndCards_navBarOpensSearchAndLogin() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // Item 0 of the pager adapter is the first bottom tab, cast to KidFrameFragment.
        KidFrameFragment tab = (KidFrameFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        View root = tab.getView();
        // The nav layout background is expected to be a plain ColorDrawable in the configured
        // color.
        assertEquals(Color.parseColor("#FFC93C"),
                ((ColorDrawable) root.findViewById(R.id.rl_nav_layout).getBackground()).getColor());
        assertEquals(Arrays.asList("首页"), texts(root.findViewById(R.id.fl_nav)));
        assertEquals(Arrays.asList("推荐", "儿歌", "动画"), texts(root.findViewById(R.id.tl_tab)));

        RecyclerView cards = ((KidCardPageFragment) tab.getChildFragmentManager().getFragments().get(0))
                .getRecyclerView();
        // Cards arrive asynchronously, so the test waits until the RecyclerView has children.
        idleUntil(() -> cards.getChildCount() > 0);
        // Only the first seven texts are compared, so cards further down do not affect the test.
        assertEquals(Arrays.asList("儿歌", "动画", "绘本", "活动", "热门专辑", "3首", "经典儿歌"),
                texts(cards).subList(0, 7));

        root.findViewById(R.id.iv_search_icon).performClick();
        // getNextStartedActivity removes the request it returns, so the login check below sees
        // only the second start.
        assertEquals(SearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.ll_baby_area).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashMovesOnWithoutAppModel() throws Exception {
        Field model = KidApplication.class.getDeclaredField("mAppModel");
        model.setAccessible(true);
        // The application's model field is set to null by reflection before the splash is created.
        model.set(RuntimeEnvironment.getApplication(), null);
        splash();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashOpensMainOnceWhenSomeAdPermissionsAreDenied() {
        JSONObject ad = new JSONObject();
        ad.put("pos_id", 1);
        ad.put("advertiser", 1);   // a GDT splash ad: the splash asks for its permissions
        // The ad is added to the backend data before the splash asks for it.
        mBackend.data().getJSONArray("ads").add(ad);
        Activity splash = splash();
        // The first started intent is the permission request; nextStarted removes it from the
        // queue.
        nextStarted();   // the permission request
        // The test waits until the config has been stored under "app_config", so the splash has it
        // before the permission answer arrives.
        idleUntil(() -> !PreUtils.getString("app_config", "").isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Only the first permission is denied; the other entries keep the array default 0, which
        // equals PERMISSION_GRANTED.
        results[0] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The condition already holds, so this runs only the final single idle pass of the main
        // looper.
        idleUntil(() -> true);
        // A null here means the splash did not ask for MainActivity a second time.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void navBarsWithoutTitleColor_andAFrameWithoutConfig_show() {
        JSONArray tabs = mBackend.data().getJSONObject("flexible_config").getJSONArray("tabs");
        // The first tab's nav bar loses its title color.
        tabs.getJSONObject(0).getJSONObject("nav_bar").remove("title_color");
        JSONObject search = new JSONObject();
        search.put("id", "search");
        search.put("title", "搜索");
        // The second tab's nav bar gets one component with only an id and a title, without a type
        // or an icon.
        tabs.getJSONObject(1).getJSONObject("nav_bar").put("components", Arrays.asList(search));
        MainActivity main = launch();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter();
        assertEquals(Arrays.asList("首页"), texts(pages.getItem(0).getView().findViewById(R.id.fl_nav)));
        // A non-zero alpha shows that the title is still drawn visibly without a configured color.
        assertNotEquals(0, Color.alpha(((TextView) findText(pages.getItem(0).getView(), "首页")).getCurrentTextColor()));
        assertEquals(Arrays.asList("搜索"), texts(pages.getItem(1).getView().findViewById(R.id.fl_nav)));

        FrameFragment frame = FrameFragment.getInstance(null);
        // commitNow attaches the fragment at once, so its page count can be read on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frame).commitNow();
        assertEquals(0, frame.getPageCount());
    }
}
