/*
 * Encodes a bitmap as PNG bytes at quality 100 (PNG ignores quality anyway), optionally recycling
 * it afterwards.
 */
package com.db.dabeidriver.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * 位图转字节数组（微信分享缩略图）
     * @param needRecycle 转换后是否回收位图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress has read the pixels; the bitmap cannot be drawn again
        // afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
