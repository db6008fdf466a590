/*
 * Forwards each message to a BaseView held only weakly, so pending messages do not keep the view
 * alive; messages arriving after it is collected are dropped.
 */
package com.mivaro.sweeper.util;

import android.os.Handler;
import android.os.Message;

import com.mivaro.sweeper.view.base.BaseView;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private WeakReference<BaseView> viewRef;

    public WeakHandler(BaseView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseView fragment = viewRef.get();
        if (fragment != null) {
            fragment.handleMessage(msg);
        }
    }
}
