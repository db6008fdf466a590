/*
 * Wraps Glide requests that show network or resource images in an ImageView, either plain, cropped
 * to a circle or blurred, plus one blocking call that returns a Bitmap. Every network variant
 * caches all versions on disk, uses normal priority, and shows the given resource id both while
 * loading and on error. The circle variant plugs in the inner GlideCircleTransform and the blur
 * variant a BlurTransformation with radius 25.
 */
package com.mivaro.iot.login.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;

import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoaderUtil {
    private static final String TAG = "ImageLoaderUtil";

    /**
     * Created lazily by getInstance under a class lock; the instance holds no state, so the lock
     * only guards its creation.
     */
    private static ImageLoaderUtil instance = null;

    /**
     * 单例模式获得ImageloadUtil单例
     *
     * @return
     */
    public static ImageLoaderUtil getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderUtil.class) {
                if (instance == null) {
                    instance = new ImageLoaderUtil();
                }
            }
        }

        return instance;
    }

    /**
     * 直接分配图片,该方法中对加载中的，失败的对话框都做了初始化，直接调用即可
     *
     * @param context     上下文
     * @param cacheFileId 默认图片ID
     * @param url         图片Url
     * @param imageView   图片显示ImageView
     */
    public void displayImage(Context context, int cacheFileId, String url, ImageView imageView) {
        {

            // Binds the request to the facade's context rather than to the context argument, which
            // this overload does not use.
            Glide.with(SuningIOTLoginFacade.getContext()).load(url)
                    .crossFade()
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.NORMAL)
                    .placeholder(cacheFileId)
                    .error(cacheFileId)

                    .into(imageView);

        }

    }


    /**
     * 加载圆形图片
     *
     * @param context     上下文
     * @param cacheFileId 默认图片ID
     * @param url         图片Url
     * @param imageView   图片显示ImageView
     */
    public void displayRoundImage(Context context, int cacheFileId, String url, ImageView imageView) {

        // Glide applies the GlideCircleTransform below, and the later crossFade(1000) call makes
        // the image fade in over 1000 ms.
        Glide.with(context).load(url)
                .crossFade()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL)
                .placeholder(cacheFileId)
                .error(cacheFileId).centerCrop()
                .bitmapTransform(new Transformation[]{new GlideCircleTransform(context)})
                .crossFade(1000)
                .into(imageView);
    }

    /**
     * 往imgurl后面拼接使用webp格式的图片参数
     *
     * @param imgUrl
     * @return
     */
    private String addParamToUseWebp(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            imgUrl += "?format=.webp";
        }
        LogX.i("addParamToUseWebp", "url=>>" + imgUrl);
        return imgUrl;
    }

    /**
     * 自定义圆形图片的处理
     */
    public class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored: the circle's diameter is the source's shorter
            // side.
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }

            // Cuts the largest centred square out of the source; for a 200x100 bitmap, size is
            // 100, x is (200-100)/2 = 50 and y is 0, so columns 50 to 149 are kept.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // Takes a reusable bitmap of the exact square size from Glide's pool when one is
            // available.
            Bitmap source2 = pool.get(size, size, Bitmap.Config.ARGB_8888);
            // A fresh bitmap is created only when pool.get returns null.
            if (source2 == null) {
                source2 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(source2);
            Paint paint = new Paint();
            // Paints only an anti-aliased circle of radius size/2 centred at (r, r), which touches
            // all four edges; nothing is drawn into the corners.
            BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return source2;
        }

        @Override
        public String getId() {
            // Glide uses this id in the cache key of transformed images, so every
            // GlideCircleTransform shares one key, whatever context it was built with.
            return getClass().getName();
        }
    }


    /**
     * 加载模糊处理后的图片，url为空时加载默认图片
     *
     * @param context     上下文
     * @param cacheFileId 默认图片ID
     * @param url         图片Url
     * @param imageView   图片显示ImageView
     */
    public void displayBlurImage(Context context, int cacheFileId, String url, ImageView imageView) {

        // An empty or null url loads the placeholder resource itself, which is then blurred like a
        // downloaded image; the cast gives both branches the single type Object for load.
        Glide.with(context).load(TextUtils.isEmpty(url) ? (Object) cacheFileId : url)
                .crossFade()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL)
                .placeholder(cacheFileId)
                .error(cacheFileId)
                .bitmapTransform(new Transformation[]{new BlurTransformation(context, 25)})
                .into(imageView);

    }

    /**
     * 加载图片,自定义回调之调用
     *
     * @param context
     * @param defaultCacheFileId
     * @param url
     * @param imageView
     * @param listener
     */
    public void displayImage(Context context, int defaultCacheFileId, String url, ImageView imageView, RequestListener listener) {
        // The listener is told of the request's success or failure; unlike the first overload,
        // this one has no thumbnail step.
        Glide.with(context).load(url)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL)
                .placeholder(defaultCacheFileId)
                .error(defaultCacheFileId)
                .listener(listener)
                .into(imageView);
    }


    /**
     * 同步获取网络上的图片bitmap
     * <p>
     * 该方法会阻塞调用线程，不要在主线程调用
     *
     * @param url
     * @return
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public Bitmap getBitmapByUrl(String url) throws InterruptedException, ExecutionException {
        // Blocks until the bitmap is decoded. Integer.MIN_VALUE for width and height is Glide's
        // marker for the original size, and load errors surface from get() as ExecutionException.
        return (Bitmap) Glide.with(SuningIOTLoginFacade.getContext()).load(url).asBitmap().thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.NORMAL).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
    }


    /**
     * 加载图片,通过资源文件
     *
     * @param context   Glide并不要求必须传入实际的Activity实例，他接收Context，Fragment或者Activity实例。
     *                  如果你在Fragment和Activity实例中加载图片时，请传入Fragment或者Activity实例，
     *                  因为他们的生命周期可以控制Glide，当他们暂停或者销毁时，对应的图片加载请求也会被暂停或者取消。
     *                  而使用ApplicationContext（通常不会使用），只会在应用程序的生命周期内加载图片
     * @param resId     图片资源ID
     * @param imageView
     */
    public void displayImage(Context context, int resId, ImageView imageView) {
        // Loads a local drawable resource; no placeholder or error image is set.
        Glide.with(context).load(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

}
