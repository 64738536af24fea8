/*
 * Stores one baby info bean as Gson JSON in preferences and reads it back. Clearing writes an
 * empty string, which getBabyInfo then reports as null.
 */
package com.ralletro.flowapp.utils;

import android.text.TextUtils;

import com.ralletro.flowapp.model.bean.BabyInfoBean;

public class BabyInfoUtil {
    private static final String KEY_BABY_INFO = "babyInfo";

    //宝宝信息保存
    public static void saveBabyInfo(BabyInfoBean babyInfo) {
        // A null bean is ignored, so it never clears stored data.
        if (babyInfo != null) {
            PreUtils.putString(KEY_BABY_INFO, GsonUtil.GsonString(babyInfo));
        }
    }

    //获取宝宝信息
    public static BabyInfoBean getBabyInfo() {
        String babyInfo = PreUtils.getString(KEY_BABY_INFO, "");
        if (TextUtils.isEmpty(babyInfo)) {
            return null;
        } else {
            return GsonUtil.GsonToBean(babyInfo, BabyInfoBean.class);
        }
    }

    //清空宝宝信息
    public static void clearBabyInfo() {
        PreUtils.putString(KEY_BABY_INFO, "");
    }
}
