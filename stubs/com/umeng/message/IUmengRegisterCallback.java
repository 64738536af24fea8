package com.umeng.message;

/** Stand-in for Umeng push 6.0.1's registration callback (see PushAgent). */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
