/*
 * A two-state toggle that inflates a layout holding a circle and two label images. It measures
 * them up front to learn their widths, and on each click animates them over 200 ms to swap sides.
 * It starts in the right state, with the circle pushed to the layout's right end and the abc image
 * faded out and shifted right. The listener is told the new state only when the dot image's
 * animation ends. setOperateView uses that callback to switch an EditText between plain and masked
 * text.
 */
package com.mivaro.iot.login.lib.view;

import android.animation.Animator;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.iot.login.lib.R;

/**
 * 切换按钮view
 */
public class SwitchButtonView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private RelativeLayout mainLayout;

    private ImageView mImgTogDian;

    private ImageView mImgTogAbc;

    private ImageView mImgTogCircle;

    private int widthAbc;

    private int widthDian;

    private int widthCircle;

    private int widthMain;

    /**
     * false means the circle sits at the right with the dot image visible; true means the circle
     * is at the left with the abc image visible.
     */
    private boolean isSelectLeft = false;

    public interface OnStateChangeListener {
        void onStateChanged(boolean isLeft);
    }

    private OnStateChangeListener stateListener;


    /**
     * Set only on the dot image's animator in onClick, so each click gives one callback. It
     * reports isSelectLeft, which onClick has already flipped by then.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (stateListener != null) {
                stateListener.onStateChanged(isSelectLeft);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    public SwitchButtonView(Context context) {
        super(context);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context);
    }


    public void init(Context context) {

        mContext = context;

        // Inflated without a parent, so the root's layout parameters from XML are not applied; the
        // MATCH_PARENT params built next are used instead.
        mainLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.login_view_switcher_abc, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mainLayout, lp);

        mImgTogDian = (ImageView) mainLayout.findViewById(R.id.toggle_dian);
        mImgTogAbc = (ImageView) mainLayout.findViewById(R.id.toggle_abc);
        mImgTogCircle = (ImageView) mainLayout.findViewById(R.id.toggle_circle);

        mainLayout.setOnClickListener(this);

        // Widths are needed here, before any layout pass, to compute animation offsets, so each
        // view is measured manually to get its natural size.
        measureView(mImgTogAbc);
        measureView(mImgTogDian);
        measureView(mImgTogCircle);
        measureView(mainLayout);

        widthAbc = mImgTogAbc.getMeasuredWidth();
        widthDian = mImgTogDian.getMeasuredWidth();
        widthCircle = mImgTogCircle.getMeasuredWidth();
        widthMain = mainLayout.getMeasuredWidth();

        // Initial right-state placement. For example, a 120 px layout and a 50 px circle shift the
        // circle by 70 px, so its right edge meets the layout's right edge.
        mImgTogAbc.animate().alpha(0).translationX(widthAbc);
        mImgTogCircle.animate().translationX(widthMain - widthCircle);
    }

    /**
     * Measures a view outside layout. With a zero, unspecified parent spec, getChildMeasureSpec
     * gives EXACTLY for a fixed width and UNSPECIFIED for MATCH_PARENT or WRAP_CONTENT, so the
     * view reports its content width.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is measured exactly; MATCH_PARENT and WRAP_CONTENT are
        // negative constants and fall to UNSPECIFIED.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onClick(View view) {

        // Each click flips the state and starts the animations; the new state is already stored
        // before they finish, so isSelectLeft() reflects it at once.
        if (isSelectLeft) {
            isSelectLeft = false;
            mImgTogCircle.animate().translationX(widthMain - widthCircle).setDuration(200);
            mImgTogAbc.animate().alpha(0).translationX(widthAbc).setDuration(200);
            mImgTogDian.animate().alpha(1).translationX(0).setDuration(200).setListener(animatorListener);
        } else {
            isSelectLeft = true;
            mImgTogCircle.animate().translationX(0).setDuration(200);
            mImgTogAbc.animate().alpha(1).translationX(0).setDuration(200);
            // The dot image is faded out and slid left by its own width, while the abc image
            // returns to its layout position.
            mImgTogDian.animate().alpha(0).translationX(-widthDian).setDuration(200).setListener(animatorListener);
        }
    }

    /**
     * 获取开关状态：是否选中
     */
    public boolean isSelectLeft() {
        return isSelectLeft;
    }

    public void setOnSwitchStateChangeListener(OnStateChangeListener listener) {
        // Only one listener is held, so a later call, including one made by setOperateView,
        // replaces the earlier listener.
        this.stateListener = listener;
    }

    /**
     * 事件监听：切换明文密文
     */
    public void setOperateView(final EditText et) {
        // Left state shows the text unmasked and right state masks it. Either way the cursor is
        // then moved to the end, because changing the transformation method would otherwise leave
        // the selection where it was.
        setOnSwitchStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isLeft) {
                if (isLeft) {
                    //显示密码
                    et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //光标跳转到最后
                et.setSelection(et.getText().length());
            }
        });
    }
}
