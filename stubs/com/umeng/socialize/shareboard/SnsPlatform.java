package com.umeng.socialize.shareboard;

/** Stand-in for Umeng Share 6.x SnsPlatform (not served): one entry of the share board. */
public class SnsPlatform {

    public String mShowWord;

    public SnsPlatform(String showWord) {
        mShowWord = showWord;
    }
}
