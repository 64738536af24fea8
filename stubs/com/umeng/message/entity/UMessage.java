package com.umeng.message.entity;

/** Stand-in for Umeng push 6.0.1's message entity (see PushAgent). */
public class UMessage {

    public String custom;
}
