/*
 * Carries the single isregister flag, which Gson reads from a key spelled the same way.
 */
package com.ralletro.flowapp.model.bean;

public class RegisterBean {
    public boolean isregister;//是true(为老用户)，否为新用户
}
