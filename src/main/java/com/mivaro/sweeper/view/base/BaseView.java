/*
 * Defines the contract a presenter uses to reach its screen: context access, toasts, loading
 * state, click handling and handler messages.
 */
package com.mivaro.sweeper.view.base;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;

public interface BaseView extends View.OnClickListener {
  /**
   * An interface field is implicitly public, static and final, so every implementer shares this
   * one Gson instance.
   */
  Gson gson = new Gson();

  /**
   * 创建Presenter
   */
  void createPresenter();

  void showMessage(String msg);

  void onLoadComplete();

  void showToast(String msg);

  Context getContext2();

  void showLoading();

  void dismissLoading();

  void sendMessage(int what, Object object);

  void sendMessageDelayed(int what, Object object, long time);

  void handleMessage(Message msg);
}
