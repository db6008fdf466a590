/*
 * Provides a template for activities. onCreate runs the subclass hooks in a fixed order: read
 * intent extras, build or inflate the content view, set up views, attach listeners, then load
 * data. Every click this activity receives as a listener goes to widgetClick. It logs each
 * lifecycle callback and keeps the context from getActivityContext. Helpers use that context to
 * start activities, show the shared loading dialog, and open WebViewActivity on a user agreement
 * page or a password reset page.
 */
package com.mivaro.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.base.login.config.ServerUrls;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.ui.loading.LoadingDialogUtil;
import com.mivaro.base.login.ui.activity.WebViewActivity;

/**
 * 封装的基本activity
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * 使用时上下文
	 */
	private Context context;

	/**
	 * 设置视图内容
	 */
	private View contentView = null;

	/**
	 * Simple class name of the concrete subclass, so log lines show which screen wrote them; TAG
	 * holds the same value.
	 */
	protected final String tag = this.getClass().getSimpleName();

	protected final String TAG = tag;

	/**
	 * activity创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Taken first because startActivityTo, the loading helpers and the web page helpers all
		// read this field, so getActivityContext must not rely on anything set up later in
		// onCreate.
		context = this.getActivityContext();

		AppLogger.log(tag, "BaseActivity-->onCreate()");

		/**
		 * 获取传递参数并处理
		 */
		Intent intent = this.getIntent();
		if (null != intent) {
			// Runs before any view exists, so initParams can only store values; getExtras returns
			// null when no extras were passed.
			this.initParams(intent.getExtras());
		}

		/**
		 * 创建视图内容
		 */
		contentView = this.getContentView();

		// A view from getContentView takes priority; only a null return falls back to inflating
		// getLayoutId. That layout is inflated with no parent, so the root's layout_ attributes
		// are not applied.
		if (null == contentView) {
			contentView = LayoutInflater.from(this).inflate(this.getLayoutId(), null);
		}
		setContentView(contentView);

		/**
		 * 初始化视图内容，设置监听事件等
		 */
		this.initView(contentView);
		// Listeners are attached after initView so the views they target are already set up.
		this.setListeners();

		/**
		 * 加载数据
		 */
		this.initData(context);
	}

	/**
	 * 视图监听点击事件处理
	 *
	 * @param view 被点击的视图
	 */
	@Override
	public void onClick(View view) {

		// Subclasses register this activity as the listener, and every click is handed to
		// widgetClick with the clicked view.
		this.widgetClick(view);

	}

	/**
	 * 启动新的页面
	 *
	 * @param target 目标页面
	 * @param bundle 传递的参数
	 * @param requestCode 请求码
	 */
	public void startActivityTo(Class<?> target, Bundle bundle, int requestCode) {

		Intent intent = new Intent();

		intent.setClass(context, target);

		if (null != bundle) {
			intent.putExtras(bundle);
		}

		startActivityForResult(intent, requestCode);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		AppLogger.log(tag, "onRestart()");

	}


	@Override
	protected void onStart() {
		super.onStart();
		AppLogger.log(tag, "onStart()");

	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.log(tag, "onResume()");

	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLogger.log(tag, "onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLogger.log(tag, "onStop()");

	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the activity no longer holds the stored context.
		context = null;
		super.onDestroy();
		AppLogger.log(tag, "onDestroy()");
	}

    protected void initLoginModule() {
        try {
            Log.e("BaseActivity", "context===" + context);
            // Any exception while showing the shared dialog is caught and ignored, so the caller
            // carries on without a loading indicator.
            LoadingDialogUtil.getInstance().showLoading(context);
        } catch (Exception e) {
        }
    }

    protected void showLoading() {
        initLoginModule();
    }

    protected void hideLoading() {
        // hideLoading and dismissLoading both close the same shared dialog through
        // releaseLoginModule.
        releaseLoginModule();
    }

    protected void dismissLoading() {
        releaseLoginModule();
    }

    protected void releaseLoginModule() {
        try {
            LoadingDialogUtil.getInstance().dismiss();
        } catch (Exception e) {
        }
    }

    protected void openUserProtocol() {
        final String URL_USER_PROTOCOL = "https://sale.example/all/regProtocol/yssm.html?safp=d488778a.uzD.RZ7FT.95fba22fd4";
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", URL_USER_PROTOCOL);
        intent.putExtra("isHideCloseBtn", true);
        intent.putExtra("isForgetPsw", false);    //是不是忘记密码页面
        intent.putExtra("loginFlag", false);
        // The extras tell WebViewActivity to hide its close button and that this is neither the
        // forgot password page nor a login flow.
        startActivity(intent);
    }

    protected void openForgetPassword() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", ServerUrls.getForgetPwdUrl());
        intent.putExtra("isHideCloseBtn", false);
        // Unlike openUserProtocol, this keeps the close button and sets isForgetPsw to true, with
        // the page address coming from ServerUrls.
        intent.putExtra("isForgetPsw", true);    //是不是忘记密码页面
        intent.putExtra("loginFlag", false);
        startActivity(intent);
    }

	/**
	 * 返回使用时的上下文
	 *
	 * @return 上下文
	 */
	public abstract Context getActivityContext();

	/**
	 * 处理参数
	 *
	 * @param extras 传递的参数
	 */
	public abstract void initParams(Bundle extras);

	/**
	 * 创建视图内容
	 *
	 * @return 视图内容，为null时使用布局资源
	 */
	public abstract View getContentView();

	/**
	 * 视图资源文件ID
	 *
	 * @return 布局资源ID
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化视图内容
	 *
	 * @param contentView 视图内容
	 */
	public abstract void initView(View contentView);

	/**
	 * 设置监听事件
	 */
	public abstract void setListeners();

	/**
	 * 加载数据
	 *
	 * @param context 上下文
	 */
	public abstract void initData(Context context);

	/**
	 * 视图点击事件
	 *
	 * @param view 被点击的视图
	 */
	public abstract void widgetClick(View view);

}
