package com.ralletro.flowapp.model.bean;

import java.io.Serializable;

public class ThumbnailBean implements Serializable {

    public String type;//图片资源类型 jpg,png,gif
    public String url;//图片地址
    public int width;//宽
    public int height;//高

}
