/*
 * Wraps Glide loads into an ImageView: plain, with a placeholder, circle-cropped, and as a blurred
 * background that darkens toward the bottom. The last uses a private BitmapTransformation whose
 * equality, hash and disk-cache key all derive from one constant ID. Glide therefore treats every
 * instance as the same transformation and can reuse cached results.
 */
package com.ralletro.flowapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class GlideUtils {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholderRes)).into(imageView);
    }

    public static void loadCircle(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * 模糊并自上而下渐暗的背景图
     */
    public static void loadGradientBackground(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new BlurGradientTransformation())).into(imageView);
    }

    private static class BlurGradientTransformation extends BitmapTransformation {
        /**
         * Changing this string invalidates previously cached transformed bitmaps, since it feeds
         * the disk cache key.
         */
        private static final String ID = "com.ralletro.flowapp.utils.GlideUtils.BlurGradient";

        /**
         * The blur comes from shrinking each side to one sixteenth, at least 1 pixel, then
         * filtering back up to the target size. For example, an 800x480 source becomes 50x30 and
         * is then stretched to outWidth x outHeight.
         */
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // 缩小再放大得到模糊效果
            Bitmap small = Bitmap.createScaledBitmap(toTransform,
                    Math.max(1, toTransform.getWidth() / 16), Math.max(1, toTransform.getHeight() / 16), true);
            Bitmap result = Bitmap.createScaledBitmap(small, outWidth, outHeight, true);
            // Drawing needs a mutable bitmap, so an immutable scaling result is first copied as
            // ARGB_8888.
            if (!result.isMutable()) {
                result = result.copy(Bitmap.Config.ARGB_8888, true);
            }
            Paint paint = new Paint();
            // A vertical gradient over the whole image runs from black at alpha 0x33 at the top to
            // alpha 0x99 at the bottom.
            paint.setShader(new LinearGradient(0, 0, 0, outHeight, 0x33000000, 0x99000000, Shader.TileMode.CLAMP));
            new Canvas(result).drawRect(0, 0, outWidth, outHeight, paint);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // All instances compare equal because the transform has no parameters.
            return o instanceof BlurGradientTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        }
    }
}
