package com.tencent.mm.opensdk.modelbase;

/** Stand-in for WeChat OpenSDK 6.6 BaseReq (the served jar fails verification): a request to WeChat. */
public abstract class BaseReq {
}
