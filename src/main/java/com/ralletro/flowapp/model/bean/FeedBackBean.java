/*
 * Feedback payload with optional contact details and required feedback text.
 */
package com.ralletro.flowapp.model.bean;

public class FeedBackBean {
    public String contact;//联系人信息，可选参数
    public String content;//反馈的内容，必须填写
}
