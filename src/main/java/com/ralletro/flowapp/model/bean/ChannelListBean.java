/*
 * Wraps the JSON "channels" array as a list of ChannelBean.
 */
package com.ralletro.flowapp.model.bean;

import java.util.List;

public class ChannelListBean {
    public List<ChannelBean> channels;
}
