/*
 * Checks the VIP purchase screen against the orders recorded by mBackend: two products are listed,
 * one is chosen, and confirming either creates an order or, when the test stores no user, opens
 * login. Orders are read back as JSON objects, and because no payment completes, the screen stays
 * open after each attempt.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Buying VIP (J23): the products, the choice, and orders that are never paid here. */
public class VipBuyTest extends AppRun {

    private RecyclerView products(VipBuyActivity vip) {
        RecyclerView grid = vip.findViewById(R.id.rv_vip_buy);
        // Products load asynchronously; two laid-out children means both are bound and clickable.
        idleUntil(() -> grid.getChildCount() == 2);
        return grid;
    }

    @Test
    public void loggedIn_secondProductByWeChatOrAlipay_orderIsMadeAndStaysUnpaid() {
        UserBean user = new UserBean();
        user.uid = "10001";
        user.phone = "13800000000";
        // Saving a user before launch puts the app in the logged-in state, so confirming sends an
        // order instead of opening login.
        UserUtil.saveUserInfo(user);
        MainActivity main = launch();
        TabLayout tabs = main.findViewById(R.id.tl_main);
        // The last tab holds the VIP entry row.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        main.findViewById(R.id.rl_me_vip).performClick();
        VipBuyActivity vip = startNext();
        RecyclerView grid = products(vip);
        assertEquals(Arrays.asList("月度会员", "¥15.0", "30天畅听畅看", "年度会员", "¥128.0", "365天畅听畅看"), texts(grid));

        grid.getChildAt(1).performClick();
        // Choosing the second product sets the total to its price, 128.0.
        assertEquals("¥ 128.0", ((TextView) vip.findViewById(R.id.tv_total_amount)).getText().toString());
        vip.findViewById(R.id.ll_pay_confirm).performClick();
        idleUntil(() -> mBackend.orders().size() == 1);
        // A further second of real time passes with the looper idled, so any late reaction to the
        // order shows before the checks below.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
        JSONObject order = mBackend.orders().get(0);
        // Arrays.asList compares with equals, so product_id is matched as 102L; a Long never
        // equals an Integer.
        assertEquals(Arrays.asList("10001", 102L, "wx", "unpaid"), Arrays.asList(order.getString("uid"),
                order.getLong("product_id"), order.getString("pay_type"), order.getString("state")));
        // The WeChat attempt left no toast, no new screen and no finish.
        assertFalse(vip.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Alipay: the order is made and handed to the SDK, which answers unpaid
        vip.findViewById(R.id.rl_pay_ali).performClick();
        vip.findViewById(R.id.ll_pay_confirm).performClick();
        // The Alipay path ends in the 支付失败 toast, and the second order records pay_type zfb.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("zfb", mBackend.orders().get(1).getString("pay_type"));
        assertFalse(vip.isFinishing());
    }

    @Test
    public void confirm_withoutProductAsksForOne_loggedOutOpensLogin() {
        VipBuyActivity vip = start(new Intent(RuntimeEnvironment.getApplication(), VipBuyActivity.class));
        RecyclerView grid = products(vip);
        // Confirming with no product selected only shows a toast.
        vip.findViewById(R.id.ll_pay_confirm).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(0).performClick();
        vip.findViewById(R.id.rl_pay_ali).performClick();
        vip.findViewById(R.id.ll_pay_confirm).performClick();
        // With a product and Alipay chosen but no stored user, confirm opens LoginActivity and no
        // order reaches the backend.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        List<JSONObject> orders = mBackend.orders();
        assertTrue(orders.isEmpty());
    }
}
