/*
 * Makes an activity's status bar transparent and then colors it or gives it a background,
 * adjusting the content view so it sits below the bar or runs under it. A caller builds one with
 * fromActivity, sets options through setters that return this, and then calls apply. apply always
 * makes the bar translucent first, then applies the color, the drawable, the drawer fit and the
 * fit padding, in that order. The drawer branches rebuild the DrawerLayout that must be the first
 * child of android.R.id.content. Each helper adds new views, so calling apply more than once adds
 * duplicate bar views.
 */
package com.mivaro.sweeper.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 状态栏染色
 */
public class StatusBarTint {

    /**
     * The activity whose window and content view every step of apply changes.
     */
    private Activity activity;
    //状态栏颜色
    private int statusBarColor = -1;
    //是否设置了状态栏颜色
    private boolean hasStatusBarColor = false;
    //状态栏 通知栏 背景
    private Drawable backgroundDrawable;
    //状态栏是否覆盖
    private boolean statusBarOverlay = false;

    /**
     * When true, apply sets fitsSystemWindows on the root view, and the color and drawable steps
     * rebuild the drawer's main child.
     */
    private boolean useDrawer;

    /**
     * When true on API 19+, apply finishes by padding the content view by the status bar height
     * plus the action bar height.
     */
    private boolean fitsStatusBar;

    /**
     * Id of the drawer's main content view, which the drawer branches move into a new
     * LinearLayout. If it resolves to no view, content.getLayoutParams() throws
     * NullPointerException.
     */
    private int contentViewId;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarTint fromActivity(Activity activity) {
        return new StatusBarTint(activity);
    }

    /**
     * Setting the flag is what makes apply use the color, so the initial statusBarColor is never
     * applied on its own.
     */
    public StatusBarTint setStatusBarColor2(int color) {
        this.statusBarColor = color;
        this.hasStatusBarColor = true;
        return this;
    }


    /**
     * 判断是否在使用DrawerLayout侧滑布局
     */
    public boolean isUsingDrawer() {
        return useDrawer;
    }

    /**
     * 判定是否需要占位
     */
    public boolean isFitsStatusBar() {
        return fitsStatusBar;
    }

    /**
     * 状态栏是否覆盖
     */
    public StatusBarTint setStatusBarOverlay(boolean statusBarOverlay) {
        // Only the non-drawer color path reads this: true sets top padding to 0 so content runs
        // under the bar, false pads it by the bar height.
        this.statusBarOverlay = statusBarOverlay;
        return this;
    }

    /**
     * The translucent step runs first so the window draws behind the bar. The later steps then add
     * bar views and padding on top of that layout.
     */
    public void apply() {
        // 设置沉浸式状态栏 扩充到整个界面
        setTranslucentStatusBar(activity);
        // The color is applied only when one was passed to setStatusBarColor2.
        if (hasStatusBarColor) {
            applyStatusBarColor(activity, statusBarColor);
        }
        if (backgroundDrawable != null) {
            applyStatusBarDrawable(activity, backgroundDrawable);
        }
        if (isUsingDrawer()) {
            setFitsSystemWindows(activity);
        }
        if (isFitsStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // This padding replaces any top padding set earlier in apply. For example, with a 24px
            // status bar and a 56px action bar, the content gets a top padding of 80px.
            content.setPadding(0, getStatusBarHeight(activity) + getActionBarHeight(activity), 0, 0);

        }
    }

    /**
     * 设置DrawerLayout系列
     * 侧滑栏
     */
    private void setFitsSystemWindows(Activity activity) {
        // A null first child means the content view is still empty, and then nothing is changed.
        // Turning off clipToPadding on the drawer lets its children draw into the padded area
        // under the bar.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rootView.setFitsSystemWindows(true);
            if (rootView instanceof DrawerLayout) {
                ((DrawerLayout) rootView).setClipToPadding(false);
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity context) {
        // Looks up the platform dimen "status_bar_height" by name and returns 0 when it is absent.
        // Each call logs the value at error level.
        int res = 0;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            res = context.getResources().getDimensionPixelSize(id);
        }
        Log.e("getStatusBarHeight", res + "");
        return res;
    }

    /**
     * 获取ActionBar高度
     */
    public static int getActionBarHeight(Context context) {
        // Resolves the theme's actionBarSize attribute and converts it to pixels with the display
        // metrics. It returns 0 below API 14.
        int actionBarHeight = 0;
        if (Build.VERSION.SDK_INT >= 14) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * 4.4以上状态栏染色，5.0以上用原生方法
     */
    private void applyStatusBarColor(Activity activity, int color) {
        // Below KitKat this does nothing, so the color is never shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isUsingDrawer()) {
                ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
                View rootView = contentView.getChildAt(0);
                // Builds a vertical layout with a colored view of status-bar height on top and the
                // original content below it. The layout is then inserted at index 0 of the drawer,
                // where DrawerLayout expects its main content.
                LinearLayout rootLl = new LinearLayout(activity);
                rootLl.setOrientation(LinearLayout.VERTICAL);
                //加入一个专门的状态栏view
                View statusBarView = new View(activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                statusBarView.setBackgroundColor(color);
                rootLl.addView(statusBarView, params);
                //取出contentView
                DrawerLayout drawer = (DrawerLayout) rootView;
                View content = activity.findViewById(contentViewId);
                // The content must leave the drawer before being added to rootLl, because a view
                // can have only one parent and addView throws IllegalStateException otherwise.
                drawer.removeView(content);
                //加入自己new出来的根布局
                rootLl.addView(content, content.getLayoutParams());
                drawer.addView(rootLl, 0);
            } else {
                ViewGroup contentView = (ViewGroup)
                        this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (!statusBarOverlay) {
                    contentView.setPadding(0, getStatusBarHeight(this.activity), 0, 0);
                } else {
                    contentView.setPadding(0, 0, 0, 0);
                }
                /**
                 * 5.0以上可以用系统自带的属性
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(color);
                } else {
                    // On API 19–20 there is no window status bar color, so a plain view of
                    // status-bar height, filled with the color, is added to the decor view behind
                    // the translucent bar.
                    ViewGroup decorViewContent = (ViewGroup)
                            this.activity.getWindow().getDecorView();
                    View w = new View(activity);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                    w.setBackgroundColor(color);
                    decorViewContent.addView(w, params);
                }
            }

        }
    }

    /**
     * 用Drawable作为状态栏背景
     */
    private void applyStatusBarDrawable(Activity activity, Drawable bgDrawable) {
        // Mirrors the color path, but it adds a bar view even on Lollipop and later. In the
        // non-drawer case it pads the content unconditionally, so statusBarOverlay has no effect
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            // setBackground exists from API 16. setBackgroundDrawable is the older call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                statusBarView.setBackground(bgDrawable);
            } else {
                statusBarView.setBackgroundDrawable(bgDrawable);
            }
            if (isUsingDrawer()) {
                ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
                View rootView = contentView.getChildAt(0);
                LinearLayout rootLl = new LinearLayout(activity);
                rootLl.setOrientation(LinearLayout.VERTICAL);
                //加入指定的状态栏颜色view
                rootLl.addView(statusBarView, params);
                //取出contentView
                DrawerLayout drawer = (DrawerLayout) rootView;
                View content = activity.findViewById(contentViewId);
                drawer.removeView(content);
                //加入自己new出来的根布局
                rootLl.addView(content, content.getLayoutParams());
                drawer.addView(rootLl, 0);
            } else {
                ViewGroup decorViewContent = (ViewGroup) this.activity.getWindow().getDecorView();
                decorViewContent.addView(statusBarView, params);
                ViewGroup contentView = (ViewGroup)
                        this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
                contentView.setPadding(0, getStatusBarHeight(this.activity), 0, 0);
            }
        }
    }

    /**
     * 4.4以上透明状态栏
     */
    private void setTranslucentStatusBar(Activity activity) {
        // On Lollipop and later, the code clears the translucent flag, lets the window draw bar
        // backgrounds and makes the bar transparent. LAYOUT_FULLSCREEN and LAYOUT_STABLE then
        // extend the content under the bar, and the light-status-bar flag asks for dark bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();

                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(Color.TRANSPARENT);

                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(visibility);

            } else {
                // API 19–20 have only FLAG_TRANSLUCENT_STATUS, which is OR-ed into the current
                // window flags so other flags are kept.
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }
}
