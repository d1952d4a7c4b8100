/*
 * Bitmap cache contract keyed by image URL, with get and put.
 */
package com.lanrato.riversdk.imagecache;

import android.graphics.Bitmap;

/**
 * 定义缓存图片接口
 */
public interface BitmapCache {

    Bitmap getBitmap(String url);

    void putBitmap(String url, Bitmap bitmap);
}
