/*
 * Stand-in: the device's graphics for a bitmap copied through a matrix (Bitmap.createBitmap with a
 * rotation or scale). Robolectric's legacy graphics give such a copy its size but no pixels; the
 * phone draws them, so this does as well: the copy bounds the source's four mapped corners, and
 * each of its pixels is the source pixel that the inverted matrix leads back to (transparent
 * outside the source).
 */
package standin.device;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(Bitmap.class)
public class TransformedBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        Bitmap made = ShadowLegacyBitmap.createBitmap(src, x, y, width, height, matrix, filter);
        if (made == src || matrix == null || matrix.isIdentity()) {
            return made;
        }
        // The copy's bounds hold all four mapped corners (Robolectric's mapRect maps two).
        float[] corners = {0, 0, width, 0, 0, height, width, height};
        matrix.mapPoints(corners);
        RectF bounds = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            bounds.union(corners[i], corners[i + 1]);
        }
        Matrix back = new Matrix();
        if (!matrix.invert(back)) {
            return made;
        }
        int w = Math.max(1, Math.round(bounds.width()));
        int h = Math.max(1, Math.round(bounds.height()));
        int[] pixels = new int[w * h];
        float[] point = new float[2];
        for (int v = 0; v < h; v++) {
            for (int u = 0; u < w; u++) {
                point[0] = bounds.left + u + 0.5f;
                point[1] = bounds.top + v + 0.5f;
                back.mapPoints(point);
                int sx = (int) Math.floor(point[0]);
                int sy = (int) Math.floor(point[1]);
                if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                    pixels[v * w + u] = src.getPixel(x + sx, y + sy);
                }
            }
        }
        Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawn.setPixels(pixels, 0, w, 0, 0, w, h);
        drawn.setDensity(src.getDensity());
        return drawn;
    }
}
