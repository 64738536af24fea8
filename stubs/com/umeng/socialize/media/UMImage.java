package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng Share 6.x UMImage (not served): a thumbnail from a drawable resource; the stand-in shares nothing,
 * so the image is not kept.
 */
public class UMImage {

    public enum CompressStyle {
        QUALITY
    }

    public CompressStyle compressStyle;

    public UMImage(Context context, int drawableRes) {
    }
}
