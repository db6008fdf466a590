/*
 * Stand-in for android-gif-drawable's AnimationListener (the served AAR needs a native library
 * that cannot load here): told each time a GifDrawable finishes one loop of its animation.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {

    /** @param loopNumber the 0-based number of the loop just finished */
    void onAnimationCompleted(int loopNumber);
}
