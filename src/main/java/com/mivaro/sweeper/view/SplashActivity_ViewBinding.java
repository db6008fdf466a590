/*
 * Looks up the splash layout's intro image view and assigns it to the activity field, and clears
 * that field again when unbound.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        super(target, source);

        this.target = target;

        target.imgIntroduce = Utils.findRequiredViewAsType(source, R.id.img_info, "field 'imgIntroduce'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws because target was nulled by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgIntroduce = null;

        super.unbind();
    }
}
