package com.mivaro.sweeper.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.util.TimeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 视频播放器: plays the robot's live stream (rtsp or rtmp url) on a SurfaceView with the platform
 * MediaPlayer, takes snapshots of the picture (JPEG) and records it (the frames, five a second, as
 * one Motion-JPEG file in the folder given). One player serves one url; the screens make a new one
 * for each start.
 */
public class VideoPlayer implements SurfaceHolder.Callback {

    /** setScreenMode: the picture fits inside the view. */
    private static final int SCREEN_MODE_SMALL = 1;
    /** setScreenMode: the picture fills the view, cropped. */
    private static final int SCREEN_MODE_FULL = 2;

    private static final int RECORD_FRAME_MS = 200;

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final SurfaceHolder holder;

    private MediaPlayer mediaPlayer;
    private String playUrl = "";
    private boolean prepared;
    private boolean startWanted;
    private int screenMode = SCREEN_MODE_SMALL;

    private HandlerThread recordThread;
    private Handler recordHandler;
    private volatile OutputStream recordStream;
    private File recordFile;
    private int recordFrames;

    public VideoPlayer(Activity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    public void setPlayUrl(String url) {
        this.playUrl = url == null ? "" : url;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * Opens the url; the stream starts once it is ready and start was called.
     */
    public void prepare() {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyScreenMode();
                if (startWanted) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e("video error " + what + "/" + extra + " url = " + playUrl);
                prepared = false;
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(playUrl);
            Surface surface = holder.getSurface();
            if (surface != null && surface.isValid()) {
                mediaPlayer.setDisplay(holder);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Logger.e("cannot open video url = " + playUrl + " " + e);
            releasePlayer();
        }
    }

    public void start() {
        startWanted = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * Stops the stream (and a recording) and frees the platform player.
     */
    public void stop() {
        startWanted = false;
        stopRecording();
        releasePlayer();
    }

    /**
     * Stops and lets go of the surface too; the player is not used again.
     */
    public void release() {
        stop();
        holder.removeCallback(this);
    }

    /**
     * Switches the running player to another url of the same kind.
     */
    public void changePlayUrl(String url) {
        setPlayUrl(url);
        boolean play = startWanted;
        prepare();
        if (play) {
            start();
        }
    }

    /**
     * 1 (SCREEN_MODE_SMALL) fits the picture in the view, 2 (SCREEN_MODE_FULL) fills the view.
     */
    public void setScreenMode(int mode) {
        screenMode = mode;
        applyScreenMode();
    }

    private void applyScreenMode() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.setVideoScalingMode(screenMode == SCREEN_MODE_FULL
                    ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //---------------------------------截图与录像---------------------------

    /**
     * Saves the picture on screen as a JPEG file at path; the file is written shortly after.
     */
    public void capturePicture(final String path) {
        final Bitmap frame = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(surfaceView, frame, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int result) {
                if (result != PixelCopy.SUCCESS) {
                    Logger.e("capture failed " + result);
                    return;
                }
                try (OutputStream out = new FileOutputStream(path)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    Logger.e("capture not saved " + path + " " + e);
                }
            }
        }, new Handler(activity.getMainLooper()));
    }

    public void capture(String path) {
        capturePicture(path);
    }

    public boolean isRecording() {
        return recordStream != null;
    }

    /**
     * Starts recording into a new file named by the time in the folder dir.
     */
    public void startRecording(String dir) {
        if (isRecording()) {
            return;
        }
        recordFile = new File(dir, TimeFormatter.formatDigitTime(System.currentTimeMillis()) + ".mjpeg");
        try {
            recordStream = new FileOutputStream(recordFile);
        } catch (IOException e) {
            Logger.e("cannot record to " + recordFile + " " + e);
            return;
        }
        recordFrames = 0;
        recordThread = new HandlerThread("video-record");
        recordThread.start();
        recordHandler = new Handler(recordThread.getLooper());
        recordHandler.post(recordFrame);
    }

    public void startRecord(String dir) {
        startRecording(dir);
    }

    /**
     * Ends the recording; true when a file with at least one frame was saved.
     */
    public boolean stopRecording() {
        if (!isRecording()) {
            return false;
        }
        recordHandler.removeCallbacksAndMessages(null);
        recordThread.quitSafely();
        synchronized (this) {
            try {
                recordStream.close();
            } catch (IOException e) {
                Logger.e("recording not closed " + e);
            }
            recordStream = null;
        }
        if (recordFrames == 0) {
            recordFile.delete();
            return false;
        }
        return true;
    }

    public boolean stopRecord() {
        return stopRecording();
    }

    private final Runnable recordFrame = new Runnable() {
        @Override
        public void run() {
            recordHandler.postDelayed(this, RECORD_FRAME_MS);
            if (surfaceView.getWidth() == 0) {
                return;
            }
            final Bitmap frame = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            try {
                PixelCopy.request(surfaceView, frame, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int result) {
                        synchronized (VideoPlayer.this) {
                            if (result == PixelCopy.SUCCESS && recordStream != null) {
                                frame.compress(Bitmap.CompressFormat.JPEG, 80, recordStream);
                                recordFrames++;
                            }
                        }
                    }
                }, recordHandler);
            } catch (IllegalArgumentException e) {
                // No picture on the surface yet; the next frame tries again.
            }
        }
    };

    //---------------------------------SurfaceHolder.Callback---------------------------

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
