/*
 * Stand-in for the PhotoView fork's matrix listener (gcrobot.perceptin.photoview, not served): told
 * the displayed image's rectangle, in view coordinates, each time zoom or pan change it.
 */
package gcrobot.perceptin.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
