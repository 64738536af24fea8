/*
 * Serializable pair of a login flag and a user record, both public.
 */
package com.ralletro.flowapp.model.entity;

import com.ralletro.flowapp.model.bean.UserBean;

import java.io.Serializable;

public class JsUserInfo implements Serializable{
    public boolean isLogin;
    public UserBean userInfo;
}
