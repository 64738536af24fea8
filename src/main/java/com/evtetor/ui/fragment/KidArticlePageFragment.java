/*
 * Blanks the comment count and publish time on every article in the list the parent fragment hands
 * in, changing the list in place and returning it.
 */
package com.evtetor.ui.fragment;

import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.ui.fragment.ArticlePageFragment;

import java.util.List;

public class KidArticlePageFragment extends ArticlePageFragment{

    @Override
    protected List<ArticleBean> parseData(List<ArticleBean> datas){

        for(ArticleBean bean : datas){
            bean.commentCount = null;
            bean.publishTime = null;
        }

        return datas;
    }
}
