package com.mivaro.sweeper.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * 选择产品页面. The robot list starts Wi-Fi setup with its product, so nothing opens this screen
 * here; the setup screens finish it when it is open.
 */
public class AddProductSelectActivity extends Activity {

    private static Activity activityInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
    }

    public static Activity getActivity() {
        return activityInstance;
    }
}
