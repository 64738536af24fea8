/*
 * An ArticleBean variant whose list item type is always 0.
 */
package com.ralletro.flowapp.model.bean;

public class CardArticleBean extends ArticleBean {
    @Override
    public int getItemType() {
        return 0;
    }
}
