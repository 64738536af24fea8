package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for WeChat OpenSDK 6.6 IWXAPI (the served jar has no stack map frames and fails verification): the app's link to WeChat. */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
