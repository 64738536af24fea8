/*
 * Card view that only chooses its layout: the three constructors pass straight to
 * ArticleAbstractCardView, and getLayoutResId returns view_article_card_content.
 */
package com.ralletro.flowapp.ui.card.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ralletro.flowapp.R;

/**
 * 文章列表项：序号 + 标题（专辑列表里由AlbumCardAdapter设置序号）
 */
public class ArticleTextCardView extends ArticleAbstractCardView {

    public ArticleTextCardView(@NonNull Context context) {
        super(context);
    }

    public ArticleTextCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleTextCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_article_card_content;
    }
}
