/*
 * One trending search word with its rank, icon URL and color string, as parsed from JSON.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotWordBean implements Serializable {
    public int rank;

    @SerializedName("icon_url")
    public String iconUrl;

    public String hotword;

    public String color;
}
