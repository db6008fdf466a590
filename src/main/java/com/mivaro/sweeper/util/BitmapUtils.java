package com.mivaro.sweeper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 *
 * 图像工具类.
 */
public final class BitmapUtils {

    /**
     * 按压缩比解码图像.
     *
     * @param f         图像文件
     * @param reqWidth  最大宽度
     * @param reqHeight 最大高度
     * @return 图像
     */
    public static Bitmap decodeSampled(File f, int reqWidth, int reqHeight) {
        if (f == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds, filling outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    /**
     * 计算压缩比.
     *
     * @param options   图像选项
     * @param reqWidth  最大宽度
     * @param reqHeight 最大高度
     * @return 压缩比
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;

        // The result is a power of two and grows while both halved sides stay at or above the
        // request. For example, 4000x3000 with a 1000x1000 request gives 2, because 1000x750 fails
        // on height.
        while ((width >>= 1) >= reqWidth
                && (height >>= 1) >= reqHeight) {
            sampleSize <<= 1;
        }

        return sampleSize;
    }
}
