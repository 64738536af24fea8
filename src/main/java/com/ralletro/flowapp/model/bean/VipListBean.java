/*
 * Wraps the JSON "vipList" array as a list of VipBean.
 */
package com.ralletro.flowapp.model.bean;

import java.util.List;

public class VipListBean {
    public List<VipBean> vipList;
}
