/*
 * Keeps the current user as a JSON string under the preference key userInfo, written by
 * saveUserInfo, read back by getUserInfo and blanked by clearUserInfo.
 */
package com.ralletro.flowapp.utils;

import android.text.TextUtils;

import com.ralletro.flowapp.model.bean.UserBean;

public class UserUtil {
    //用户信息保存
    public static void saveUserInfo(UserBean userInfo) {
        // A null user is ignored rather than clearing the stored value.
        if (userInfo != null) {
            PreUtils.putString("userInfo", GsonUtil.GsonString(userInfo));
        }
    }

    //获取用户信息
    public static UserBean getUserInfo() {
        String userInfo = PreUtils.getString("userInfo", "");
        // An empty value covers both never-saved and cleared, so callers get null in either case.
        if (TextUtils.isEmpty(userInfo)) {
            return null;
        } else {
            return GsonUtil.GsonToBean(userInfo, UserBean.class);
        }
    }

    //清空用户信息
    public static void clearUserInfo() {
        PreUtils.putString("userInfo", "");
    }
}
