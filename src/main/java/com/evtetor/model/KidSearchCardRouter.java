/*
 * Replaces link-click handling for the search screen: link targets switch the search activity's
 * tab rather than navigating, and all other clicks keep the base router's behavior.
 */
package com.evtetor.model;

import android.app.Activity;
import android.view.View;

import com.evtetor.R;
import com.evtetor.ui.activity.SearchActivity;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;

public class KidSearchCardRouter extends KidCardRouter {

    public KidSearchCardRouter(Activity context) {
        super(context);
    }

    @Override
    public void onCardChildClick(CardAdapter adapter, View view, int position) {
        if (mContext instanceof SearchActivity) {
            CardBean cardBean = adapter.getItem(position);
            if (view.getId() == R.id.tv_link) {
                String target = cardBean.target;
                // Each of the three link targets selects tab 1, 2 or 3; any other target, or a
                // host that is not SearchActivity, does nothing.
                if ("100011".equals(target)) {
                    ((SearchActivity) mContext).setCurrentItem(1);
                }
                if ("100012".equals(target)) {
                    ((SearchActivity) mContext).setCurrentItem(2);
                }
                if ("100013".equals(target)) {
                    ((SearchActivity) mContext).setCurrentItem(3);
                }
            }
        }
    }
}
