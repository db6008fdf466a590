/*
 * Counts down on the button once per second after startCount is called. While counting, the button
 * is disabled and greyed, and it shows the seconds left. At zero it restores the re-fetch text,
 * colour and enabled state. A single Runnable keeps the counter between posts and re-posts itself
 * through the shared Handler.
 */
package com.mivaro.iot.login.lib.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.mivaro.iot.login.lib.R;

public class RegetCodeButton extends AppCompatButton {

    private static final int SIXTY = 60;

    private static final int SECONDS = 1000;

    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {
        // The counter lives inside the Runnable, so it survives between posts and is only reset to
        // 60 when it reaches zero. Calling startCount in the middle of a countdown therefore
        // continues from the current value rather than restarting at 60.
        private int time = SIXTY;

        @Override
        public void run() {
            // A full countdown shows 60, 59, ... 1, one value per second, and on the 61st run
            // restores the button; it does not re-post itself at that point, which ends the chain.
            if (time == 0) {
                time = SIXTY;
                setText(getResources().getString(R.string.login_reget_checkcode));
                setEnabled(true);
                setTextColor(getResources().getColorStateList(R.color.login_pub_color_four));
            } else {
                setText(Integer.toString(time) + "秒");
                --time;
                setEnabled(false);
                setTextColor(getResources().getColorStateList(R.color.login_silver11));
                handler.postDelayed(this, SECONDS);
            }
        }
    };

    public RegetCodeButton(Context context) {
        super(context);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void startCount() {
        // Removing pending posts first keeps only one chain running, so repeated taps cannot make
        // the count drop twice per second. The first tick comes one second after the call.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, SECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting chain so it does not keep running and touching the button after
        // the view leaves the window.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    private void init(Context context) {

    }
}
