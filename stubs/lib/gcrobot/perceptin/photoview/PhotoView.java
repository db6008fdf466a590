/*
 * Stand-in for the PhotoView fork (gcrobot.perceptin.photoview, not served): an ImageView whose
 * image can be zoomed (pinch, double tap) and panned (drag), written for the app's map views.
 * The image is first placed by the scale type (CENTER or a centred fit), then by the user's zoom
 * and pan. A new image of the same size keeps the user's zoom and pan, so a redrawn live map does
 * not jump; setMapUpdated(true) or an image of another size puts it back.
 */
package gcrobot.perceptin.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    // Set before the fields below are initialised when the XML names a scale type.
    private ScaleType baseScaleType;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF displayRect = new RectF();
    private int drawableWidth = -1;
    private int drawableHeight = -1;
    private boolean mapUpdated;

    private OnMatrixChangedListener matrixChangeListener;
    private OnTouchListener selfTouchListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (baseScaleType == null) {
            baseScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < MIN_SCALE) {
                    factor = MIN_SCALE / scale;
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    /**
     * Sees every touch before the zoom and pan gestures; returning true keeps it from them.
     */
    public void setOnSelfTouchListener(OnTouchListener listener) {
        selfTouchListener = listener;
    }

    /**
     * The user's zoom, 1 for none.
     */
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Drops the user's zoom and pan; with apply the image is placed again at once, else on its
     * next change.
     */
    public void resetMatrix(boolean apply) {
        suppMatrix.reset();
        if (apply) {
            updateBaseMatrix();
        }
    }

    /**
     * Marks the next image as a new map, which is placed without the user's zoom and pan.
     */
    public void setMapUpdated(boolean updated) {
        mapUpdated = updated;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        baseScaleType = scaleType;
        if (drawMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawMatrix == null || drawable == null) {
            return;
        }
        if (mapUpdated || drawable.getIntrinsicWidth() != drawableWidth
                || drawable.getIntrinsicHeight() != drawableHeight) {
            mapUpdated = false;
            suppMatrix.reset();
        }
        drawableWidth = drawable.getIntrinsicWidth();
        drawableHeight = drawable.getIntrinsicHeight();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selfTouchListener != null && selfTouchListener.onTouch(this, event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        baseMatrix.reset();
        if (baseScaleType == ScaleType.CENTER) {
            baseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
        } else {
            baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewWidth, viewHeight),
                    Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the image on screen (centred while smaller than the view, edge to edge while larger),
     * shows it and tells the listener where it is.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = computeDisplayRect();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = rect.width() <= viewWidth ? (viewWidth - rect.width()) / 2f - rect.left
                : Math.min(0, -rect.left) + Math.max(0, viewWidth - rect.right);
        float dy = rect.height() <= viewHeight ? (viewHeight - rect.height()) / 2f - rect.top
                : Math.min(0, -rect.top) + Math.max(0, viewHeight - rect.bottom);
        suppMatrix.postTranslate(dx, dy);
        rect = computeDisplayRect();
        setImageMatrix(drawMatrix);
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(new RectF(rect));
        }
    }

    private RectF computeDisplayRect() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable drawable = getDrawable();
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }
}
