/*
 * Card shown as one multi-type list row, filled either by Gson from JSON or by the static
 * factories. JSON cards carry raw maps in items, and getItemList converts them once into typed
 * beans that are cached in itemList. Factory cards fill itemList directly, so the cache check
 * returns it without reading items. The filtering getters and getFirstItem all read through that
 * list, and getItemType maps typeId to a layout through CardType.
 */
package com.ralletro.flowapp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedHashTreeMap;
import com.ralletro.flowapp.ui.card.CardType;
import com.ralletro.flowapp.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardBean implements MultiItemEntity, Serializable {

    @SerializedName("card_id")
    public Long cardId;
    @SerializedName("card_name")
    public String cardName;
    @SerializedName("type_id")
    public Long typeId;
    @SerializedName("type_name")
    public String typeName;
    @SerializedName("title")
    public String title;
    @SerializedName("image")
    public String image;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("description")
    public String description;
    @SerializedName("target")
    public String target;

    @SerializedName("album")
    public AlbumBean album;//单个专辑

    /**
     * Kept as untyped maps because one list can mix articles, albums and plain items; getItemList
     * sorts them out.
     */
    @SerializedName("items")
    public List<LinkedHashTreeMap> items;//列表类型使用

    public String data;

    public List<Object> itemList;

    /**
     * The first call builds the list and later calls return the same instance, so changes to items
     * after that first call are not seen.
     */
    public List<Object> getItemList() {
        if (itemList != null) {
            return itemList;
        }
        itemList = new ArrayList<>();
        Gson gson = new Gson();
        for (LinkedHashTreeMap map : items) {
            // Each map is written back to JSON and then read into the chosen class, so the typed
            // fields are filled by their @SerializedName keys.
            String json = gson.toJson(map);
            //判断items的类型
            if (map.get("article_id") != null) {
                CardArticleBean articleBean = gson.fromJson(json, CardArticleBean.class);
                itemList.add(articleBean);
            } else if (map.get("album_id") != null) {
                AlbumBean albumBean = gson.fromJson(json, AlbumBean.class);
                itemList.add(albumBean);
            } else {
                CardItemBean card = gson.fromJson(json, CardItemBean.class);
                itemList.add(card);
            }
        }
        return itemList;
    }

    public Object getFirstItem(){
        // Rebuilds only when itemList is null or empty, and getItemList returns a cached empty
        // list unchanged, so an empty card returns null.
        if (ListUtils.isEmpty(itemList)) {
            itemList = getItemList();
        }
        return itemList != null && itemList.size() > 0 ? itemList.get(0) : null;
    }

    /**
     * 实例化卡片类型数据
     *
     * @param cardType    卡片类型，以ItemType为准
     * @param articleBean 后台返回文章数据
     */
    public static CardBean instantiation(int cardType, ArticleBean articleBean) {
        CardBean cardBean = new CardBean();
        // The card type is stored in typeId, so getItemType later resolves it through
        // CardType.getCardType.
        cardBean.typeId = (long) cardType;
        // itemList is filled here so getItemList returns it before reading items, which stays null
        // on factory cards.
        cardBean.itemList = new ArrayList<>();
        cardBean.itemList.add(articleBean);
        return cardBean;
    }

    /**
     * 实例化卡片类型数据
     *
     * @param cardType    卡片类型，以ItemType为准
     * @param articleBeans 后台返回文章数据
     */
    public static CardBean instantiation(int cardType, List<ArticleBean> articleBeans) {
        CardBean cardBean = new CardBean();
        cardBean.typeId = (long) cardType;
        cardBean.itemList = new ArrayList<>();
        cardBean.itemList.addAll(articleBeans);
        return cardBean;
    }

    /**
     * 实例化卡片类型数据
     *
     * @param cardType 卡片类型，以ItemType为准
     * @param articleBeans 后台返回文章数据 A1|A2|A3
     */
    public static List<CardBean> instantiationList(int cardType, List<ArticleBean> articleBeans) {
        List<CardBean> cardList = new ArrayList<>();
        // Each article gets its own single-item card, so A1|A2|A3 gives three cards of the same
        // type in input order.
        for (ArticleBean articleBean : articleBeans) {
            CardBean cardBean = instantiation(cardType, articleBean);
            cardList.add(cardBean);
        }
        return cardList;
    }

    public List<ArticleBean> getCardArticleBeans() {
        List<ArticleBean> articleBeans = new ArrayList<>();
        for (Object object : getItemList()) {
            // Keeps only ArticleBean instances, for example those put in by the factories; albums
            // and plain items are skipped.
            if (object instanceof ArticleBean) {
                articleBeans.add((ArticleBean) object);
            }
        }
        return articleBeans;
    }

    public List<CardItemBean> getCardItemBeans() {
        List<CardItemBean> cardItemBeans = new ArrayList<>();
        for (Object object : getItemList()) {
            // Parsed entries that had neither article_id nor album_id are the ones stored as
            // CardItemBean.
            if (object instanceof CardItemBean) {
                cardItemBeans.add((CardItemBean) object);
            }
        }
        return cardItemBeans;
    }

    @Override
    public int getItemType() {
        return CardType.getCardType(this.typeId);
    }
}
