/*
 * Renders text as a square black-on-white QR code bitmap of the requested pixel size, returning
 * null if encoding fails.
 */
package com.mivaro.sweeper.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {
    //定义默认二维码的宽度
    private static int defaultSize = 50;

    public static Bitmap createQrCode(String content, int size){

        //生成二维码的设置
        try{
            Hashtable<EncodeHintType,Object> hashMap = new Hashtable<>();
            hashMap.put(EncodeHintType.CHARACTER_SET,"utf-8");
            // UTF-8 lets non-ASCII content be encoded, and margin 0 means no blank border is added
            // around the code.
            hashMap.put(EncodeHintType.MARGIN,"0");
            BitMatrix bitMatrix;
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hashMap);
            //声明存储数组
            int []mArrayColor = new int[size*size];
            //生成的二维码颜色*为黑色，
            for(int height = 0;height<size;height++){
                for (int width = 0;width<size;width++){
                    // BitMatrix.get takes column then row, while the pixel array is row-major at
                    // height*size+width, the layout setPixels reads with stride size.
                    if (bitMatrix.get(width,height)){
                        mArrayColor[height*size+width] = 0xff000000;
                    }
                    else{
                        mArrayColor[height*size+width] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(mArrayColor,0,size,0,0,size,size);
            return bitmap;

        }catch (WriterException e){
            e.printStackTrace();
            return null;
        }
    }
}
