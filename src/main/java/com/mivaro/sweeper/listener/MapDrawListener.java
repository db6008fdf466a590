package com.mivaro.sweeper.listener;

import android.graphics.Bitmap;

/**
 * 地图绘制完成的回调: MapBitmapView hands each drawn map bitmap to its listener.
 */
public interface MapDrawListener {
    void onDrawBitmap(Bitmap bitmap);
}
