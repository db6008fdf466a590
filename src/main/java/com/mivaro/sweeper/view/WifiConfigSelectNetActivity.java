/*
 * Lets the user pick the Wi-Fi network and enter its password, then passes the SSID, password and
 * pin code to the QR-code scan screen. The presenter fills the SSID field through showWifi. Text
 * watchers re-check the Next button after every edit of either field. On Next, an SSID that is
 * empty or contains "5g"/"5G" opens the 2.4G-only dialog instead of moving on. When Wi-Fi is off,
 * tapping the SSID field offers to turn it on. Message code 13 restarts the Wi-Fi scan unless both
 * the field and the current connection already hold an SSID. The presenter's Wi-Fi receiver is
 * registered in initView, registered again on message 13, and unregistered in onDestroy.
 */
package com.mivaro.sweeper.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.QrCodeInfo;
import com.mivaro.sweeper.presenter.WifiDevicePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.bean.DeviceEvent;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.util.TextViewUtils;
import com.mivaro.sweeper.util.WifiHelper;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.WifiConfigView;
import com.mivaro.sweeper.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 选择wifi并输入密码
 */

public class WifiConfigSelectNetActivity extends BaseActivity<WifiConfigView,WifiDevicePresenter> implements WifiConfigView{

    /**
     * Static reference to the most recent instance, returned by getActivity(). It is set in
     * onCreate and cleared in onDestroy.
     */
    private static Activity activityInstance = null;
    private ArrayList<DeviceEvent> wifiList = new ArrayList<>();
    TextView titleBarBack;
    EditText mEditWifiSsid;
    EditText mEditInputWifiPassword;
    LinearLayout mLinSelectWifi;
    Button mBtnConfigWifiNext;
    ImageView mIvConnectWifi;
    ImageView mIvWifiPasswordVisable;
    GifImageView mGifView;

    private String ssid;
    private String password;
    /**
     * Product id from the launching intent, or 0 if the extra is absent; it picks the
     * connect-Wi-Fi illustration and is forwarded to the QR-code screen.
     */
    private int networkType;


    private boolean passwordVisible = false;
    private CommonDialog dialog;
    private int deviceType;

    /**
     * Kept so onResume can restart the GIF and onStop can stop it.
     */
    private GifDrawable gifDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarTint.fromActivity(activity).setStatusBarColor2(resources.getColor(R.color.base_color)).apply();
        activityInstance = this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_config_wifi_select_net;
    }

    public static Activity getActivity(){
        return activityInstance;
    }


    @Override
    public void showQrCode(Bitmap bitmap) {

    }

    @Override
    public void showWifi(DeviceEvent deviceEvent) {
        //填充wifi名称
        mEditWifiSsid.setText(deviceEvent.getSsid());
        // The pin code is stored as the SSID field's tag so onViewClicked can read it back, cast
        // to String, and put it into QrCodeInfo.
        mEditWifiSsid.setTag(deviceEvent.getPinCode());
        deviceType = deviceEvent.getDeviceType();
    }

    @Override
    public void showDeviceList(List<DeviceBean> deviceBeanList) {

    }

    @Override
    public void fetchDeviceList() {
        // In this screen the callback only stops the presenter's Wi-Fi scan.
        presenter.stopWifiScan();
    }

    @Override
    protected void initView() {
        // Paired with unregisterWifiReceiver in onDestroy, so Wi-Fi updates reach the presenter
        // for as long as this screen lives.
        presenter.registerWifiReceiver();
        setTitle(resources.getString(R.string.wifi_config_title));

        networkType = getIntent().getIntExtra(IntentKeys.productId,0);
        // Watchers are bound before any SSID arrives, so a later setText from showWifi also
        // refreshes the Next button.
        bindTextWatchers();

        // Only productIds[0] gets the first icon; productIds[1] and every other id, including the
        // default 0 unless it equals productIds[0], get the second.
        if (networkType == DeviceCache.productIds[0]){
            mIvConnectWifi.setImageResource(DeviceCache.connectWifiIcons[0]);
        }else if (networkType == DeviceCache.productIds[1]){
            mIvConnectWifi.setImageResource(DeviceCache.connectWifiIcons[1]);
        }else{
            mIvConnectWifi.setImageResource(DeviceCache.connectWifiIcons[1]);
        }

        // Wi-Fi state is checked once here. With Wi-Fi off, the field is made unfocusable so a tap
        // fires the click listener and opens the enable dialog instead of the keyboard. It stays
        // unfocusable for this instance even if Wi-Fi is turned on later.
        if (!WifiHelper.getInstance().isWifiEnabled()){
            //wifi未开启，点击时弹窗提示
            mEditWifiSsid.setFocusable(false);
            mEditWifiSsid.setFocusableInTouchMode(false);
            mEditWifiSsid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConnectWifiDialog();
                }
            });
        }

        mEditInputWifiPassword.setTypeface(Typeface.DEFAULT);
        // The password starts masked, which matches passwordVisible starting false.
        mEditInputWifiPassword.setTransformationMethod(new PasswordTransformationMethod());

        mGifView.setImageResource(R.drawable.net_config_two);
        // The cast relies on GifImageView having decoded net_config_two as a GifDrawable.
        gifDrawable = (GifDrawable) mGifView.getDrawable();
        gifDrawable.start();
    }

    @Override
    protected void initData() {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_config_wifi_next://扫描产品上的二维码
                // SSID and password are read untrimmed, while updateNextButtonState checks trimmed
                // text. A password of "  12345678  " enables the button through its trimmed length
                // of 8 and is passed on with its spaces.
                ssid = mEditWifiSsid.getText().toString();
                password = mEditInputWifiPassword.getText().toString();
                String pinCode = (String) mEditWifiSsid.getTag();
                // connectWifi is true for an empty SSID or one containing "5g"/"5G": "Home_5G"
                // opens the dialog, "Home" opens the scan screen.
                if (connectWifi(ssid)){//wifi名称为空或包含5G时
                    show24GUnsupportedDialog();
                }else{
                    //2.4G带宽时进入扫描二维码界面
                    QrCodeInfo qrCodeInfo = new QrCodeInfo(ssid,password,pinCode);

                    // QrCodeInfo goes under "qrcode_info" and the product id under its usual key.
                    // Its putExtra overload requires QrCodeInfo to be Serializable or Parcelable.
                    Intent intent = new Intent(this, WifiConfigScanQrCodeActivity.class);
                    intent.putExtra("qrcode_info",qrCodeInfo);
                    intent.putExtra(IntentKeys.productId,networkType);
                    startActivity(intent);
                }
                break;
            // Reached when the SSID field is clicked; showConnectWifiDialog does nothing unless
            // the field is empty and Wi-Fi is off.
            case R.id.edit_list_wifi:
                //wifi未开启时，提示用户打开wifi
                showConnectWifiDialog();
                break;
            case R.id.iv_wifi_password_visable://显示密码
                // Switches between plain text (HideReturnsTransformationMethod) and masked text,
                // and swaps the eye icon to match.
                passwordVisible = !passwordVisible;
                if (passwordVisible){
                    mIvWifiPasswordVisable.setImageResource(R.mipmap.ic_password_visable);
                    mEditInputWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    mIvWifiPasswordVisable.setImageResource(R.mipmap.ic_password_invisable);
                    mEditInputWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.title_bar_iv_back:
                onBackPressed();
                break;
            default:
                break;
            }
    }

    /**
     * 判断wifi的名字是否为空或包含5G
     * @param ssid wifi名称
     * @return 为空或包含5G时返回true，需要弹框提示用户
     */
    private boolean connectWifi(String ssid) {
        if (TextUtils.isEmpty(ssid))
            return true;
        // The match is case-sensitive on these two spellings and can sit anywhere in the name, so
        // "Cafe5Guest" also counts.
        return ssid.contains("5g") || ssid.contains("5G");
    }

    /**
     * 展示只支持2.4G wifi的提示弹窗
     */
    private void show24GUnsupportedDialog() {
        // Any visible dialog is dismissed first, so only one is on screen and the field always
        // refers to it.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = new CommonDialog(this);
        dialog.setMessage(resources.getString(R.string.wifi_24G_unsupport),Gravity.LEFT);
        dialog.setNegativeButtonVisibility(View.GONE);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示wifi未开启的弹窗
     */
    private void showConnectWifiDialog() {
        ssid = mEditWifiSsid.getText().toString();
        // The dialog appears only when both are true; a non-empty field or Wi-Fi already on means
        // nothing happens.
        if (TextUtils.isEmpty(ssid) && !WifiHelper.getInstance().isWifiEnabled()){
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = new CommonDialog(this);
            dialog.setMessage(R.string.please_connect_wifi);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button asks WifiHelper to turn Wi-Fi on; the SSID field does
                    // not become focusable again here.
                    WifiHelper.getInstance().enableWifi();
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Both fields share one rule, so an edit to either re-runs updateNextButtonState.
     */
    private void bindTextWatchers() {
        mEditWifiSsid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        mEditInputWifiPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });
    }

    private void updateNextButtonState() {
        final String ssid = TextViewUtils.getTrimmedText(mEditWifiSsid);
        final String passwd = TextViewUtils.getTrimmedText(mEditInputWifiPassword);
        // SSID "Home" with password "" is enabled (open network); "1234567" is disabled;
        // "12345678" is enabled; an empty SSID disables the button whatever the password.
        boolean nextEnabled = !TextUtils.isEmpty(ssid)
                && (TextUtils.isEmpty(passwd) || passwd.length() >= 8);
        mBtnConfigWifiNext.setEnabled(nextEnabled);
    }

    @Override
    public void createPresenter() {
        presenter = new WifiDevicePresenter(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void stopDeviceScan() {
        super.stopDeviceScan();
        // After the base handling, the exit animation becomes out_to_right.
        overridePendingTransition(0,R.anim.out_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only if the GIF is not already playing, pairing with the stop in onStop.
        if (gifDrawable != null && !gifDrawable.isPlaying()){
            gifDrawable.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gifDrawable != null && gifDrawable.isPlaying()){
            gifDrawable.stop();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // For message code 13, the current connection's SSID is read with its surrounding
            // quotes removed, so "\"Home\"" becomes Home.
            case 13:
                //输入框或当前连接的wifi名称为空时，重新获取wifi
                WifiInfo mWifiInfo = WifiHelper.getInstance().getConnectionInfo();
                String mSSID = "";
                if (mWifiInfo != null){
                    mSSID = mWifiInfo.getSSID();
                    if (!TextUtils.isEmpty(mSSID)){
                        mSSID = mSSID.replace("\"","");
                    }
                }

                // Nothing happens only when both the field and the connection have an SSID;
                // otherwise the receiver is registered and a new scan starts.
                if (!TextUtils.isEmpty(mEditWifiSsid.getText().toString()) && !TextUtils.isEmpty(mSSID)){
                }else{
                    presenter.registerWifiReceiver();
                    presenter.startWifiScan();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // activityInstance is cleared only if it still points here, so a newer instance created
        // before this one is destroyed keeps its reference.
        presenter.unregisterWifiReceiver();
        if (activityInstance == this){
            activityInstance = null;
        }
    }
}
