/*
 * Exercises the search screen opened from the launcher's search icon: typing a keyword and
 * pressing the keyboard's search key fills a pager of result tabs, one fragment per tab. Helpers
 * wait for the hot-word list before any input and for each tab's adapter to hold data before
 * reading it, since results arrive asynchronously. Result cards are read from adapter data, while
 * tabs and history labels are found by exact text in the view tree. The history test seeds and
 * reads the stored JSON list through PreUtils.
 */
package com.evtetor.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.R;
import com.evtetor.ui.fragment.SearchPageFragment;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.utils.PreUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J16: search from the nav bar's search icon. */
public class SearchTest extends AppRun {

    private SearchActivity open() {
        launch().findViewById(R.id.iv_search_icon).performClick();
        SearchActivity search = startNext();
        // Waiting for the hot-word header ensures the screen finished its first load before a test
        // types.
        idleUntil(() -> texts(search.findViewById(R.id.rv_hot_word)).contains("热门搜索"));
        return search;
    }

    /** Types a keyword and presses the keyboard's search key. */
    private static void submit(SearchActivity search, String keyword) {
        TextView edit = search.mSearchView.getmSearchEditText();
        edit.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's search key,
        // with no input method needed.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The result list of a tab, once its cards are loaded and laid out. */
    private RecyclerView tab(SearchActivity search, int position) {
        SearchPageFragment page = (SearchPageFragment) search.mFragments.get(position);
        // All three conditions are needed: the fragment's list may not exist yet, and a list with
        // children may still show no cards.
        idleUntil(() -> page.getRecyclerView() != null && page.getRecyclerView().getChildCount() > 0
                && !((CardAdapter) page.getRecyclerView().getAdapter()).getData().isEmpty());
        return page.getRecyclerView();
    }

    /** Each result card's title and its first item's title. */
    private static List<String> cards(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (CardBean card : ((CardAdapter) list.getAdapter()).getData()) {
            // The cast assumes each card's first item is an ArticleBean; any other type throws
            // ClassCastException.
            out.add(card.title + ":" + ((ArticleBean) card.getFirstItem()).title);
        }
        return out;
    }

    private static View withText(View root, String text) {
        // Depth-first, pre-order, whole-text match returning the first hit or null, unlike
        // findViewsWithText, which matches contained text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void keywordFillsTypeTabs_tapPlaysFirst() {
        SearchActivity search = open();
        submit(search, "小星星");
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_search_result).getVisibility());
        RecyclerView all = tab(search, 0);
        // The first tab holds one card per result type, video before audio, each with its first
        // item's title.
        assertEquals(Arrays.asList("视频:小星星 动画", "音频:小星星"), cards(all));

        all.getChildAt(0).findViewById(R.id.tv_link).performClick();   // 视频's "more"
        ViewPager pager = search.findViewById(R.id.vp_search_result);
        // The video card's more link switches the pager to tab 1 rather than opening a new screen.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView video = tab(search, 1);
        assertEquals(Arrays.asList("视频:小星星 动画"), cards(video));

        withText(search.findViewById(R.id.tab_search_result), "音频").performClick();
        // Tapping the 音频 tab label selects pager position 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("音频:小星星"), cards(tab(search, 2)));

        // The pager goes back to tab 1 so its list is attached before an item inside its first
        // card is tapped.
        pager.setCurrentItem(1);
        ((RecyclerView) video.getChildAt(0).findViewById(R.id.rv_card_list)).getChildAt(0).performClick();
        PlayVideoActivity player = startNext();
        assertEquals("小星星 动画", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void emptyKeywordRefused_noResultShowsEmptyState() {
        SearchActivity search = open();
        // Whitespace-only text submitted with the button is refused: results stay hidden and
        // nothing is written to history.
        search.mSearchView.getmSearchEditText().setText("   ");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.fl_search_result).getVisibility());
        assertEquals("", PreUtils.getString(SearchActivity.KEY_SEARCH_HISTORY_LIST, ""));

        submit(search, "恐龙");
        // A keyword with no hits shows the empty-state text in the first tab, and its adapter
        // holds zero items.
        idleUntil(() -> search.mFragments.get(0).getView() != null
                && texts(search.mFragments.get(0).getView()).contains("暂无数据"));
        assertEquals(0, ((SearchPageFragment) search.mFragments.get(0)).getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void historyKeepsTenNewestFirstWithoutDuplicates() {
        // Ten entries fill the history, so any new keyword has to push one out.
        PreUtils.putString(SearchActivity.KEY_SEARCH_HISTORY_LIST,
                "[\"k1\",\"k2\",\"k3\",\"k4\",\"k5\",\"k6\",\"k7\",\"k8\",\"k9\",\"k10\"]");
        SearchActivity search = open();
        View labels = search.findViewById(R.id.lv_search_history_list);
        assertEquals(Arrays.asList("k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10"), texts(labels));

        submit(search, "小星星");
        // The new keyword goes first and k10, the oldest, drops, keeping ten: 10 + 1 - 1 = 10.
        List<String> expected = Arrays.asList("小星星", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9");
        assertEquals(expected, texts(labels));

        withText(labels, "k5").performClick();   // a history label searches again and stays where it is
        assertEquals("k5", search.mSearchView.getKeyword());
        // Searching k5 again from its label neither moves it to the front nor duplicates it, and
        // the stored JSON below keeps the same order.
        assertEquals(expected, texts(labels));
        assertEquals("[\"小星星\",\"k1\",\"k2\",\"k3\",\"k4\",\"k5\",\"k6\",\"k7\",\"k8\",\"k9\"]",
                PreUtils.getString(SearchActivity.KEY_SEARCH_HISTORY_LIST, ""));
    }
}
