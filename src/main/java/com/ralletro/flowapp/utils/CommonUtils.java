/*
 * Unrelated helpers: an MD5 hex digest, a reflective override of ViewPager's scroll duration,
 * short play-count text in units of ten thousand, and a check that an article's download type is
 * mp4 or mp3.
 */
package com.ralletro.flowapp.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import com.ralletro.flowapp.model.bean.ArticleBean;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class CommonUtils {

    /**
     * MD5 (UTF-8)，小写十六进制
     */
    public static String encodeByMD5(String str) {
        try {
            // The output is always 32 lowercase hex characters, two per digest byte; & 0xff keeps
            // negative bytes from sign-extending.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设置 ViewPager 翻页的滑动时长
     */
    public static void controlViewPagerSpeed(Context context, ViewPager viewPager, final int durationMs) {
        try {
            // Replaces the pager's private scroller field with one that ignores the requested
            // duration. Any reflection failure is only printed and leaves the default speed.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(context) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Every page scroll, including a programmatic setCurrentItem, then uses
                    // durationMs.
                    super.startScroll(startX, startY, dx, dy, durationMs);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放次数简写，如 1.2万
     */
    public static String getStringShortNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // For example 12345 becomes 1.2345 and prints "1.2万"; 9999 stays "9999".
        return String.format(Locale.CHINA, "%.1f万", num / 10000f);
    }

    /**
     * mp3、mp4 才能下载
     */
    public static boolean allowDownload(ArticleBean articleBean) {
        if (articleBean != null) {
            String type = articleBean.getDownloadType();
            // The comparison is case-sensitive, so "MP4" is refused.
            return "mp4".equals(type) || "mp3".equals(type);
        }
        return false;
    }
}
