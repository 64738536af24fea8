/*
 * Wraps a JSON object whose "articles" array Gson maps onto this list.
 */
package com.ralletro.flowapp.model.bean;

import java.util.List;

public class ArticleListBean {
    public List<ArticleBean> articles;
}
