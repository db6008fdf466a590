package com.mivaro.sweeper.presenter.base;

import com.mivaro.sweeper.view.base.BaseView;

/**
 * Base of the presenters: holds the view, follows the screen's lifecycle and hands messages to
 * the view's handler, where the screen's handleMessage runs on the main thread.
 */
public class BasePresenter<V extends BaseView> {

    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void start() {
    }

    public void release() {
    }

    public void destroy() {
        onDetach();
    }

    public void sendMessage(int what, Object object) {
        if (view != null) {
            view.sendMessage(what, object);
        }
    }

    public void postEvent(int what, Object object) {
        sendMessage(what, object);
    }
}
