/*
 * Robolectric tests for CardListActivity, reached from a home-page icon or by a route whose label
 * the backend does not know. The tall h1600dp screen lets the lists lay out more cards, and card
 * waits until a position has a holder before returning its view. Opened screens are checked from
 * the started Intent rather than by starting them.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.utils.RouterUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** J07: a card list opened by a /card/list?label=..&title=.. route. */
@Config(qualifiers = "h1600dp")
public class CardListTest extends AppRun {

    private View card(RecyclerView list, int position) {
        // Cards appear only after the data loads and the list lays out, so polling avoids a null
        // holder.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeIconRoutesToLabelledCardList() {
        MainActivity main = launch();
        RecyclerView home = main.findViewById(R.id.rv_list);
        CardAdapter homeCards = (CardAdapter) home.getAdapter();
        idleUntil(() -> homeCards.getData().size() > 0);
        // Home card 1 is the icon row, a nested list whose item 2 is the picture-book icon.
        RecyclerView icons = card(home, 1).findViewById(R.id.rv_card_list);
        icons.findViewHolderForAdapterPosition(2).itemView.performClick(); // 绘本

        CardListActivity cardList = startNext();
        assertEquals("绘本", ((TextView) cardList.findViewById(R.id.tv_nav_title)).getText().toString());
        RecyclerView list = cardList.findViewById(R.id.rv_list);
        CardAdapter cards = (CardAdapter) list.getAdapter();
        idleUntil(() -> cards.getData().size() > 0);
        // The adapter reports view type 20 for the leading album card and 23 for the rows after
        // it.
        assertEquals(Arrays.asList(20, 23, 23), Arrays.asList(cards.getItemViewType(0), cards.getItemViewType(1), cards.getItemViewType(2)));
        assertEquals(Arrays.asList("宝宝绘本合集", "共2本", "3.2万"), texts(card(list, 0)));

        // Card 2 is the second book, so the started Intent must carry article 3202 to
        // PlayBookActivity.
        card(list, 2).performClick();
        Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("3202", ((ArticleBean) book.getSerializableExtra("article_bean")).articleId);
    }

    @Test
    public void unknownLabelShowsErrorState() {
        RouterUtils.navigation("http://kids.example/card/list?label=kid_none&title=旧栏目");
        CardListActivity cardList = startNext();
        idleUntil(() -> texts(cardList.findViewById(R.id.fl_page_content)).contains("加载失败，点击重试"));
        // The failed load leaves the adapter with no items.
        assertEquals(0, ((RecyclerView) cardList.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }
}
