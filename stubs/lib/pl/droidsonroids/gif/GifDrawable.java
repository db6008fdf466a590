/*
 * Stand-in for android-gif-drawable's GifDrawable (the served AAR needs a native library that
 * cannot load here). Reads the GIF's blocks for its frame delays and its loop count (NETSCAPE2.0
 * extension; none means once), and plays that timeline on the main thread: it starts as soon as
 * it is made, as the library's drawables do, advances frame by frame, tells the listeners at the
 * end of each loop and stops after the loop count (0 = forever). What it draws is the picture's
 * first frame, decoded by the platform. A still image (PNG, JPEG) plays as one frame of a second.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {

    private static final int STILL_FRAME_MS = 1000;
    private static final int MIN_FRAME_MS = 20;

    private final Bitmap firstFrame;
    private final int[] delays;
    private int loopCount;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private int frame;
    private int loopsDone;
    private boolean playing;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            frame++;
            if (frame >= delays.length) {
                frame = 0;
                int finished = loopsDone++;
                for (AnimationListener listener : listeners) {
                    listener.onAnimationCompleted(finished);
                }
                if (loopCount != 0 && loopsDone >= loopCount) {
                    playing = false;
                    frame = delays.length - 1;
                    invalidateSelf();
                    return;
                }
            }
            invalidateSelf();
            scheduleFrame();
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        this(read(res.openRawResource(id)));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (firstFrame == null) {
            throw new IOException("not a picture");
        }
        List<Integer> frameDelays = new ArrayList<>();
        loopCount = readGif(bytes, frameDelays);
        if (frameDelays.isEmpty()) {
            frameDelays.add(STILL_FRAME_MS);
            loopCount = 1;
        }
        delays = new int[frameDelays.size()];
        for (int i = 0; i < delays.length; i++) {
            delays[i] = Math.max(MIN_FRAME_MS, frameDelays.get(i));
        }
        setBounds(0, 0, firstFrame.getWidth(), firstFrame.getHeight());
        start();
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Walks the GIF's blocks, adding each frame's delay in ms; returns the loop count (1 when the
     * file names none). A non-GIF adds no frame.
     */
    private static int readGif(byte[] b, List<Integer> frameDelays) {
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') {
            return 1;
        }
        int loops = 1;
        int delay = 0;
        int p = 13;
        if ((b[10] & 0x80) != 0) {
            p += 3 * (1 << ((b[10] & 0x07) + 1));
        }
        while (p < b.length) {
            int block = b[p++] & 0xFF;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21 && p + 1 < b.length) {
                int label = b[p++] & 0xFF;
                if (label == 0xF9 && p + 4 < b.length) {
                    delay = ((b[p + 2] & 0xFF) | (b[p + 3] & 0xFF) << 8) * 10;
                } else if (label == 0xFF && p + 16 < b.length
                        && new String(b, p + 1, 11).equals("NETSCAPE2.0")) {
                    loops = (b[p + 14] & 0xFF) | (b[p + 15] & 0xFF) << 8;
                }
                p = skipSubBlocks(b, p);
            } else if (block == 0x2C && p + 9 <= b.length) {
                int flags = b[p + 8] & 0xFF;
                p += 9;
                if ((flags & 0x80) != 0) {
                    p += 3 * (1 << ((flags & 0x07) + 1));
                }
                p = skipSubBlocks(b, p + 1);
                frameDelays.add(delay);
                delay = 0;
            } else {
                break;
            }
        }
        return loops;
    }

    private static int skipSubBlocks(byte[] b, int p) {
        while (p < b.length) {
            int size = b[p++] & 0xFF;
            if (size == 0) {
                break;
            }
            p += size;
        }
        return p;
    }

    /** How often the animation plays before it stops; 0 plays it forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /** Back to the first frame with no loop played; a playing animation goes on from there. */
    public void reset() {
        handler.removeCallbacks(nextFrame);
        frame = 0;
        loopsDone = 0;
        invalidateSelf();
        if (playing) {
            scheduleFrame();
        }
    }

    @Override
    public void start() {
        if (playing) {
            return;
        }
        if (loopCount != 0 && loopsDone >= loopCount) {
            loopsDone = 0;
            frame = 0;
        }
        playing = true;
        scheduleFrame();
    }

    @Override
    public void stop() {
        playing = false;
        handler.removeCallbacks(nextFrame);
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isRunning() {
        return playing;
    }

    private void scheduleFrame() {
        handler.removeCallbacks(nextFrame);
        handler.postDelayed(nextFrame, delays[frame]);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(firstFrame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
