/*
 * Connects PermissionActivity's skip and continue image buttons to its fields and sends taps on
 * either one to onClick. It keeps its own reference to each view so that unbind can remove the
 * listeners. A second unbind throws.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class PermissionActivity_ViewBinding extends BaseActivity_ViewBinding {

    private PermissionActivity target;

    private View viewSkip;
    private View viewContinue;

    public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
        super(target, source);

        this.target = target;

        // One lookup serves both the field and the click listener; castView fails with a message
        // naming the field if the view is not an ImageView.
        View view = Utils.findRequiredView(source, R.id.btn_permission_skip, "field 'mBtnPermissionSkip' and method 'onClick'");
        target.mBtnPermissionSkip = Utils.castView(view, R.id.btn_permission_skip, "field 'mBtnPermissionSkip'", ImageView.class);
        viewSkip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on, so onClick can tell the buttons apart by id.
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_permission_continue, "field 'mBtnPermissionContinue' and method 'onClick'");
        target.mBtnPermissionContinue = Utils.castView(view, R.id.btn_permission_continue, "field 'mBtnPermissionContinue'", ImageView.class);
        viewContinue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        final PermissionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnPermissionSkip = null;
        target.mBtnPermissionContinue = null;

        // Clearing the listeners stops later taps from reaching the unbound activity.
        viewSkip.setOnClickListener(null);
        viewSkip = null;
        viewContinue.setOnClickListener(null);
        viewContinue = null;

        super.unbind();
    }

}
