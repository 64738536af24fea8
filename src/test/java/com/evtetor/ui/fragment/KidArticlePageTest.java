/*
 * Opens the 发现 tab of the main activity and its 资讯 channel, then checks the ArticleAdAdapter after
 * paging has run to an empty page: the article order across pages, the view type picked for each
 * article's style, and one row's texts. Tapping the first article opens DetailArticleActivity,
 * whose WebView loads the article's url and keeps it when only a sub-resource of the page fails.
 * The h1600dp qualifier gives a tall screen, so the RecyclerView lays out enough rows for
 * findViewHolderForAdapterPosition to return holders at the positions read.
 */
package com.evtetor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.ui.activity.DetailArticleActivity;
import com.ralletro.flowapp.ui.adapter.ArticleAdAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J04: the article-feed channel of the second tab, its paging by page_token and an article's detail page. */
@Config(qualifiers = "h1600dp")
public class KidArticlePageTest extends AppRun {

    @Test
    public void feedPagesByTokenUntilEmpty_layoutPerStyle_articleOpensDetailPage() {
        MainActivity main = launch();
        tapText(main.findViewById(R.id.tl_main), "发现");
        // Index 1 of the main activity's fragments is taken as the 发现 tab's frame, and index 1 of
        // its children as the 资讯 page; this relies on fragments being held in tab order.
        Fragment frame = main.getSupportFragmentManager().getFragments().get(1);
        tapText(frame.getView().findViewById(R.id.tl_tab), "资讯");
        Fragment page = frame.getChildFragmentManager().getFragments().get(1);
        RecyclerView list = page.getView().findViewById(R.id.rv_list);
        ArticleAdAdapter articles = (ArticleAdAdapter) list.getAdapter();
        // page 1 (5 articles), page 2 from the last page_token (2 more), page 3 empty: the footer says the end
        idleUntil(() -> texts(list).contains("没有更多数据"));

        List<String> titles = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < articles.getData().size(); i++) {
            titles.add(articles.getData().get(i).title);
            types.add(articles.getItemViewType(i));
        }
        assertEquals(Arrays.asList("春天带宝宝去郊游", "三款亲子手工", "宝宝睡前的好习惯", "怎样给孩子挑绘本", "护眼小知识",
                "周末亲子阅读推荐", "儿歌里的数学启蒙"), titles);
        // style_type 1 right image, 5 three images, 3 big image; no thumbnails: the default layout
        assertEquals(Arrays.asList(101, 103, 101, 104, -1, 101, 101), types);
        // The right-image row shows exactly two texts, the title and then a source name.
        assertEquals(Arrays.asList("三款亲子手工", "育儿周刊"), texts(list.findViewHolderForAdapterPosition(1).itemView));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailArticleActivity detail = startNext();
        ArticleBean first = articles.getData().get(0);
        assertEquals("http://content-api.example/web/article.html?article_id=4001", first.url);
        WebView web = webView(detail.getWindow().getDecorView());
        assertEquals(first.url, shadowOf(web).getLastLoadedUrl());

        // one of the page's images fails to load: the article stays
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The error object itself is null; only the request's flags are used by the client here.
        client.onReceivedError(web, image, null);
        client.onPageFinished(web, first.url);
        // The url is unchanged after the failure, so no reload or error page replaced it.
        assertEquals(first.url, shadowOf(web).getLastLoadedUrl());
        // No retry view either: a sub-resource failure leaves the article shown.
        assertFalse(texts(detail.getWindow().getDecorView()).contains("加载失败，点击重试"));
    }
}
