/*
 * Represents one item inside a card, parsed from JSON. Through MultiItemEntity, a multi-type list
 * adapter can tell which view to use for it.
 */
package com.ralletro.flowapp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class CardItemBean implements MultiItemEntity {

    @SerializedName("item_id")
    public Long itemId;
    @SerializedName("card_id")
    public Long cardId;
    @SerializedName("rank")
    public Long rank;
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
    public AlbumBean albumBean;


    /**
     * Starts at -1 and changes only through setItemType or a JSON key literally named itemType.
     * getItemType reports it to the adapter.
     */
    private int itemType = -1;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
