/*
 * Holds one channel's id and name. cid is boxed, so it may be null.
 */
package com.ralletro.flowapp.model.bean;

import java.io.Serializable;

public class ChannelBean implements Serializable {

    public Long cid;//渠道ID
    public String cname;//渠道名称
}
