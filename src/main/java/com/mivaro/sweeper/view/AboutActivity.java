/*
 * Drives the about screen: it shows the installed version, a three-row settings list, a website
 * link and two policy links, and runs an in-app upgrade. The upgrade goes checkAndUpdate (storage
 * permission, network, update-info request with a 5 s spinner timeout), then handleVersionResponse
 * (pick the matching entry, compare versions), then checkLocalApk (reuse a stored APK whose MD5
 * matches), then an install dialog or a download confirmation leading to downloadApk. Progress
 * callbacks build and move a progress dialog, and at 100 they verify the MD5 and install. The
 * dialogs share the upgradeDialog field, and two static flags coordinate the progress dialog and
 * cancellation across callbacks.
 */
package com.mivaro.sweeper.view;

import okhttp3.Call;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivaro.base.login.ui.activity.biuPermission.SystemPermissionActivity;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.adapter.AboutSettingAdapter;
import com.mivaro.sweeper.bean.AppType;
import com.mivaro.sweeper.bean.SettingItem;
import com.mivaro.sweeper.bean.VersionControlBean;
import com.mivaro.sweeper.widget.dialog.CommonDialog;
import com.mivaro.sweeper.net.HttpCallback;
import com.mivaro.sweeper.net.HttpUtil;
import com.mivaro.sweeper.net.ThirdPartyApi;
import com.mivaro.sweeper.presenter.AboutPresenter;
import com.mivaro.sweeper.qinglian.AppConfig;
import com.mivaro.sweeper.util.ApkUtils;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.ItemDecorationUtils;
import com.mivaro.sweeper.util.LogFileUtil;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.util.Md5Utils;
import com.mivaro.sweeper.util.NetworkUtils;
import com.mivaro.sweeper.util.PathUtils;
import com.mivaro.sweeper.util.PermissionUtils;
import com.mivaro.sweeper.view.base.BaseMainAcitivity;
import com.mivaro.sweeper.view.base.contract.AboutView;
import com.mivaro.sweeper.view.base.contract.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 关于页面
 */

public class AboutActivity extends BaseMainAcitivity<AboutView, AboutPresenter> implements AboutView {


    /**
     * Set by AboutActivity_ViewBinding from the inflated layout and set back to null by its
     * unbind, so these views must not be used after unbinding.
     */
    @BindView(R.id.title_bar_back)
    TextView mTitleBarBack;
    @BindView(R.id.tv_app_version)
    TextView mTvAppVersion;

    @BindView(R.id.tv_website)
    TextView mTvWebSite;

    @BindView(R.id.rec_about)
    RecyclerView mRecSettings;

    @BindView(R.id.tv_provicy_policy)
    TextView mTvVipProvicy;

    private AboutSettingAdapter aboutAdapter;

    /**
     * Entry from the last update response whose app type matched; the download's completion step
     * reads its MD5 to verify the file and skips verification entirely while this is null.
     */
    private VersionControlBean.VersionContrlBean versionInfo;

    /**
     * Name of the file the download callback writes into the external storage path plus
     * PathUtils.logDir.
     */
    private String apkFileName = "sweeper.apk";

    private String[] settingItemNames;

    private List<String> settingNames = new ArrayList<>();

    private List<SettingItem> settingItems = new ArrayList<>();

    /**
     * How long the loading spinner may stay up while the update-info request is pending: 5 * 1000
     * = 5000 ms, after which MSG_UPDATE_DISABLED hides it.
     */
    private final static long UPDATE_DISADLE_TIME = 5 * 1000;

    /**
     * Static, so one value is shared by all instances of this activity and outlives each of them;
     * stopWifiScan resets it on setup. While true, the next progress callback cancels the HTTP
     * call, and a null download result closes the progress dialog instead of showing the failure
     * dialog.
     */
    private static boolean isDownloadCancelled;

    /**
     * Set when the progress dialog is dismissed or back is pressed on it. While true, progress
     * ticks stop redrawing or rebuilding the dialog, and the next tap on the upgrade row only
     * clears it instead of starting a check.
     */
    private static boolean isProgressDialogDismissed;

    /**
     * Both views are looked up again each time the progress dialog is rebuilt, so they always
     * belong to the current downloadDialog.
     */
    private ProgressBar progressBar;
    private CommonDialog downloadDialog;

    /**
     * One slot shared by the install, download-confirm, failure, permission, no-upgrade and
     * clear-cache dialogs; the builders close the dialog held here before replacing it, so only
     * the newest one stays reachable.
     */
    private CommonDialog upgradeDialog;

    private ImageView progressLogo;

    /**
     * Both URLs are passed to PrivatePolicyActivity by the clickable spans built in
     * setupPolicyLinks.
     */
    private String userRuleUrl = "https://home.vendor.example/user_rule.html";

    private String privacyRuleUrl = "https://home.vendor.example/privacy_rule.html?app=2";

    /**
     * Posted with a delay by checkAndUpdate and handled in handleMessage; removed by both request
     * callbacks and by onDestroy.
     */
    private static final int MSG_UPDATE_DISABLED = 0x01;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 获取布局资源
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void startWifiScan() {

    }

    /**
     * Performs the screen's setup: title, version text, website span, settings list and policy
     * links. The item list is built before the adapter that receives it. The two static flags are
     * cleared here because an earlier instance may have left them set.
     */
    @Override
    protected void stopWifiScan() {
        setTitle(resources.getString(R.string.about_app));
        showAppVersion();

        underlineWebSite();

        settingItemNames = getResources().getStringArray(R.array.about_setting_items);
        settingNames = Arrays.asList(settingItemNames);
        settingItems = buildSettingItems(settingNames);
        // The adapter reports the clicked row's position; positions follow the order fixed in
        // buildSettingItems.
        aboutAdapter = new AboutSettingAdapter(settingItems, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AboutActivity.this.handleSettingClick(position);
            }
        });
        mRecSettings.setLayoutManager(new LinearLayoutManager(this));
        mRecSettings.addItemDecoration(ItemDecorationUtils.createDividerDecoration(this));
        mRecSettings.setAdapter(aboutAdapter);


        isDownloadCancelled = false;

        isProgressDialogDismissed = false;

        setupPolicyLinks();

    }


    private void showAppVersion() {
        // The text combines name and code with "_", e.g. name 2.1.0 and code 35 give 2.1.0_35,
        // which is inserted into the app_version format string.
        int versionCode = ApkUtils.getVersionCode(this);
        String versionName = ApkUtils.getVersionName(this);
        String text = resources.getString(R.string.app_version);
        if (AppConfig.debugEnabled) {//测试
            mTvAppVersion.setText(String.format(text, versionName + "_" + versionCode));
        } else {
            mTvAppVersion.setText(String.format(text, versionName + "_" + versionCode));
        }
    }

    @Override
    public void createPresenter() {
        presenter = new AboutPresenter(this);
    }

    /**
     * The back icon leaves through stopDeviceScan, which also applies the slide-out-to-right
     * animation.
     */
    @OnClick({R.id.title_bar_iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_bar_iv_back:
                stopDeviceScan();
                break;
        }
    }

    /**
     * 设置页面item 数据
     */
    private List<SettingItem> buildSettingItems(List<String> names) {
        // Needs the names list to hold at least three entries. Rows are added in a fixed order (0
        // upgrade, whose value is the local name_code version; 1 permission management; 2 clear
        // cache), and handleSettingClick's positions depend on this order.
        List<SettingItem> items = new ArrayList<>();

        //app升级
        SettingItem app = new SettingItem();
        app.setDisplayArrow(true);
        app.setName(names.get(0));
        app.setValue(getLocalVersionName());
        items.add(app);

        //权限管理
        SettingItem notification = new SettingItem();
        notification.setDisplayArrow(true);
        notification.setName(names.get(1));
        items.add(notification);

        //清理缓存
        SettingItem settingItem = new SettingItem();
        settingItem.setDisplayArrow(true);
        settingItem.setName(names.get(2));
        items.add(settingItem);

        return items;
    }


    private void handleSettingClick(int position) {
        switch (position) {
            case 0:
                // A tap on the upgrade row clears any cancellation left from an earlier download
                // before anything else.
                isDownloadCancelled = false;
                // If the progress dialog was just closed, this tap only clears the flag and
                // returns, so the check starts on the following tap.
                if (isProgressDialogDismissed) {
                    isProgressDialogDismissed = false;
                    return;
                }
                checkAndUpdate();
                break;

            case 1:
                //系统权限管理
                openSystemPermission();
                break;

            case 2:
                showClearCacheDialog();
                break;
            default:
        }

    }


    /**
     * Closes the download progress dialog when it is showing; used before a new progress dialog is
     * built, when a download reaches 100, and when a cancelled download returns no file.
     */
    @Override
    public void unregisterWifiReceiver() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }


    //隐藏检查升级对话框
    private void dismissUpgradeDialog() {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
    }


    //更新下载进度
    private void updateDownloadProgress(float progress) {
        // While the dialog is visible, each tick moves the logo along the bar and sets the bar's
        // integer progress; progress is expected in 0..100.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressLogo.getLayoutParams();
            // The logo slides across the free width, e.g. bar 600 px, logo 40 px, progress 50
            // gives (600 - 40) * 50 / 100 = 280 px margin.
            params.leftMargin = (int) ((progressBar.getWidth() - progressLogo.getWidth()) * progress / 100);
            progressLogo.setLayoutParams(params);
            progressBar.setProgress((int) progress);
        } else {
            // First tick, or the dialog is gone: clear any old dialog and the flags, then build
            // and show a new one. The progress value of this tick is not drawn; the next tick
            // draws it.
            unregisterWifiReceiver();
            isDownloadCancelled = false;
            isProgressDialogDismissed = false;
            downloadDialog = new CommonDialog(this);
            View view = App.getLayoutInflater().inflate(R.layout.view_app_download_progress, null);
            progressBar = (ProgressBar) view.findViewById(R.id.pro_app_download);
            progressLogo = (ImageView) view.findViewById(R.id.iv_app_downloading_logo);
            downloadDialog.setContentView(view);
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal by any means marks the dialog closed, so later ticks skip
                    // redrawing while the download keeps running.
                    isProgressDialogDismissed = true;
                }
            });
            downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        isProgressDialogDismissed = true;
                    }
                    // Returning false leaves back handling to the dialog, so it still closes and
                    // the dismiss listener runs as well.
                    return false;
                }

            });
            downloadDialog.show();
        }
    }

    // 显示新版本安装对话框（APP版本更新）
    private void showNewVersionDialog(String newVersionName, String content) {
        // The title appends the server version in parentheses; the positive button installs
        // through ApkUtils.installApk, then closes.
        dismissUpgradeDialog();
        upgradeDialog = new CommonDialog(this);
        upgradeDialog.setTitleVisibility(View.VISIBLE);
        upgradeDialog.setTitleText(resources.getString(R.string.app_new_version) + "(" + newVersionName + ")");
        upgradeDialog.setMessageWithGravity(content + "\n\n" + resources.getString(R.string.confirm_app_install), Gravity.LEFT);
        upgradeDialog.setMessageTextSize(14);
        upgradeDialog.setPositiveButton(R.string.go_to_device_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkUtils.installApk(activity);
                upgradeDialog.dismiss();
            }
        });

        upgradeDialog.setNegativeButton(R.string.later_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.show();
    }


    // 显示网络错误提示
    private void showNetError() {
        showToast(resources.getString(R.string.net_error));
    }


    // 显示版本更新失败提示
    private void showUpgradeFailure() {
        showToast(resources.getString(R.string.check_app_upgrade_failure));
    }


    // 文件校验失败提示对话框
    private void showFileFailureDialog() {
        // Pressing OK reruns the full check from the permission step, which may lead to a fresh
        // download.
        dismissUpgradeDialog();
        upgradeDialog = new CommonDialog(this);

        upgradeDialog.setMessageRes(R.string.upgrade_file_failure);
        upgradeDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkAndUpdate();
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.show();
    }


    // 检查或更新
    private void checkAndUpdate() {
        // 检查读写权限
        if (!PermissionUtils.hasStoragePermission(activity)) {
            // The system prompt is shown only while this preference flag is set, and the flag is
            // cleared first, so after that the explanatory dialog is shown instead. Request code 1
            // is the one onRequestPermissionsResult handles.
            if (AppPrefs.isAppVersionStoragePermissionShown()) {
                AppPrefs.setAppVersionStoragePermissionShown(false);
                PermissionUtils.requestStoragePermission(activity, 1);
            } else {
                showNoStoragePermission();
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                // 显示网络不可用提示
                showNetError();
            } else {
                // The spinner cannot be cancelled by the user; the delayed message hides it after
                // 5000 ms, but the request keeps running and its callbacks still act when they
                // arrive.
                showLoadingNotCancelable();
                // 超时后关闭加载动画
                handler.sendEmptyMessageDelayed(MSG_UPDATE_DISABLED, UPDATE_DISADLE_TIME);

                //从服务器上下载升级信息
                ThirdPartyApi.getUpdateInfo(new HttpCallback.StringCallback() {
                    @Override
                    public void onFailure(Call call, Exception exception) {
                        LogHelper.getInstance().log("okHttpDownloadFile getUpdateInfo onFailure " + exception.getMessage());
                        // Removing the pending timeout before hiding the spinner keeps the timeout
                        // from firing after the answer has arrived.
                        handler.removeMessages(MSG_UPDATE_DISABLED);
                        dismissLoading();
                        showUpgradeFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogHelper.getInstance().log("okHttpDownloadFile getUpdateInfo onResponse =  " + response);
                        handler.removeMessages(MSG_UPDATE_DISABLED);
                        dismissLoading();
                        // An empty body counts as a failure; a non-empty body that fails to parse
                        // reaches handleVersionResponse as null, which then does nothing.
                        if (!TextUtils.isEmpty(response)) {
                            //解析升级信息并处理
                            VersionControlBean versionControlBean = ApkUtils.parseVersionBean(response);
                            handleVersionResponse(versionControlBean);
                        } else {
                            showUpgradeFailure();
                        }
                    }
                });
            }
        }
    }


    // 显示无读写权限对话框
    private void showNoStoragePermission() {
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
        upgradeDialog = new CommonDialog(this);
        upgradeDialog.setStyledMessage(resources.getString(R.string.no_storage_permission),
                resources.getColor(R.color.dialog_message), -100, Gravity.LEFT);
        upgradeDialog.setPositiveButtonText(resources.getString(R.string.iknow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        upgradeDialog.setNegativeButtonVisibility(View.GONE);
        upgradeDialog.show();
    }


    /**
     * Walks the brand list and handles each entry whose app type matches AppType's constant,
     * ignoring case; versionInfo keeps the last match for the download step.
     */
    private void handleVersionResponse(VersionControlBean versionBean) {
        if (versionBean != null) {
            // 遍历品牌列表
            List<VersionControlBean.VersionContrlBean> versionContrlBeans = versionBean.getVersion_contrl();
            for (int i = 0; i < versionContrlBeans.size(); i++) {
                VersionControlBean.VersionContrlBean versionContrlBean = versionContrlBeans.get(i);
                if (versionContrlBean.getApp_type().equalsIgnoreCase(AppType.suning)) {
                    versionInfo = versionContrlBean;
                    // 新版本号
                    String newVersionName = versionContrlBean.getNew_version();
                    // 本地版本号
                    String curVersionName = getLocalVersionName();
                    // A positive result means the server version is newer than the installed one.
                    if (compareVersion(newVersionName, curVersionName) > 0) {
                        // 当前版本过旧，检查本地APK
                        int flag = checkLocalApk(newVersionName.split("_")[1], versionContrlBean.getUpdate_url_md5());
                        if (flag == AppType.APP_DOWNLOAD) {
                            // 需要下载
                            String url = versionContrlBean.getUpdate_url();
                            LogHelper.getInstance().log("okHttpDownloadFile download url=" + url);
                            // Selected language 0 takes the cn update text; any other value takes
                            // the en text.
                            showDownloadConfirmDialog(newVersionName, url, AppPrefs.getSelectedLanguage() == 0 ? versionInfo.getUpdate_info().getCn() : versionInfo.getUpdate_info().getEn()); // 进入下载
                        } else if (flag == AppType.APP_INSATLL) {
                            showNewVersionDialog(newVersionName, AppPrefs.getSelectedLanguage() == 0 ? versionInfo.getUpdate_info().getCn() : versionInfo.getUpdate_info().getEn()); // 进入安装
                        }
                    } else if (newVersionName.compareTo(curVersionName) == 0) {
                        // 当前版本是新版本
                        showNoUpgradeNeeded();
                    } else {
                        // 当前版本比新版本还新？
                        showNoUpgradeNeeded();
                    }
                }
            }
        }
    }

    private String getLocalVersionName() {
        // Produces the same name_code layout as the server's new_version, so compareVersion can
        // compare them piece by piece.
        return ApkUtils.getVersionName(activity) + "_" + ApkUtils.getVersionCode(activity);
    }

    // 按数字分段比较版本号
    static int compareVersion(String a, String b) {
        // Compares "_"-separated segments in order, and within each segment the digit runs split
        // apart by non-digits, returning at the first difference; only the sign matters. E.g.
        // 1.2.10_120 vs 1.2.9_119: pieces 1, 2 match, then 10 vs 9 gives a positive result. A
        // missing segment or piece compares as empty, which equals zero, so 1.2 and 1.2.0 are
        // equal.
        String[] sa = a.split("_");
        String[] sb = b.split("_");
        for (int i = 0; i < Math.max(sa.length, sb.length); i++) {
            String[] pa = i < sa.length ? sa[i].split("\\D+") : new String[0];
            String[] pb = i < sb.length ? sb[i].split("\\D+") : new String[0];
            for (int j = 0; j < Math.max(pa.length, pb.length); j++) {
                int c = compareNumber(j < pa.length ? pa[j] : "", j < pb.length ? pb[j] : "");
                if (c != 0) {
                    return c;
                }
            }
        }
        return 0;
    }

    private static int compareNumber(String a, String b) {
        // Strips leading zeros, then a longer digit string is larger and equal lengths compare
        // character by character, which for digits is numeric order; no parsing means no overflow.
        // E.g. 010 vs 9 becomes 10 vs 9, returning 2 - 1 = 1; 0 vs empty returns 0.
        a = a.replaceFirst("^0+", "");
        b = b.replaceFirst("^0+", "");
        if (a.length() != b.length()) {
            return a.length() - b.length();
        }
        return a.compareTo(b);
    }

    // 显示无需版本更新提示对话框
    private void showNoUpgradeNeeded() {
        dismissUpgradeDialog();
        upgradeDialog = new CommonDialog(this);

        upgradeDialog.setMessageText(resources.getString(R.string.app_no_need_upgrade));
        upgradeDialog.setMessageTextSize(14);
        upgradeDialog.setNegativeButtonVisibility(View.GONE);
        upgradeDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.show();
    }


    // 显示下载提示对话框（APP版本更新）
    private void showDownloadConfirmDialog(String newVersionName, final String url, String content) {
        // The format string receives the server version in parentheses, and the update text
        // follows after a blank line; the positive button starts the download.
        dismissUpgradeDialog();
        upgradeDialog = new CommonDialog(this);
        String appNewVersion = resources.getString(R.string.check_app_new_version);
        String title = String.format(appNewVersion, "(" + newVersionName + ")");

        upgradeDialog.setMessageWithGravity(title + "\n\n" + content, Gravity.LEFT);
        upgradeDialog.setMessageTextSize(14);
        upgradeDialog.setPositiveButton(R.string.go_to_device_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk(url);
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.setNegativeButton(R.string.later_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.show();
    }


    /**
     * Decides what to do with the APK stored at PathUtils.apkPath: a missing file means download,
     * and a file whose MD5 matches the server's means install without downloading.
     */
    private int checkLocalApk(String newVersion, String update_url_md5) {
        String filePath = PathUtils.apkPath;
        File file = new File(filePath);
        if (!file.exists()) {
            return AppType.APP_DOWNLOAD;
        }
        String fileMd5 = Md5Utils.md5File(file);
        LogHelper.getInstance().log("okHttpDownloadFile checkLocalApp newVersionCode =" + newVersion + " fileMd5 = " + update_url_md5 + " localMd5 = " + fileMd5);

        if (fileMd5.equalsIgnoreCase(update_url_md5)) {
            return AppType.APP_INSATLL;
        } else {
            // A version code of 0 is treated as an unreadable file and forces a download.
            long localVersionCode = ApkUtils.getApkVersionCode(activity, filePath);
            if (localVersionCode == 0) {
                return AppType.APP_DOWNLOAD;
            }
            // Both values are plain version codes, e.g. server 35 vs stored 34 gives a positive
            // result and a download; equal codes with a differing MD5 also download, and a stored
            // file newer than the server's gives APP_DO_NOTHING, which handleVersionResponse
            // answers with no dialog.
            int result = compareVersion(newVersion, "" + localVersionCode);
            if (result > 0) {
                // 下载新版
                return AppType.APP_DOWNLOAD;
            } else if (result == 0) {
                // SD卡中APK与服务器文件不一致，重新下载
                return AppType.APP_DOWNLOAD;
            } else {
                return AppType.APP_DO_NOTHING;
            }
        }
    }


    /**
     * Downloads into the external storage log directory; completion is handled in onProgress at
     * 100 rather than in onSuccess.
     */
    private void downloadApk(String apkUrl) {

        LogHelper.getInstance().log("okHttpDownloadFile downloadApk apkUrl=" + apkUrl);

        // 下载
        HttpUtil.get(apkUrl,
                new HttpCallback.FileCallback(PathUtils.getExternalStoragePath() + PathUtils.logDir, apkFileName) {
                    @Override
                    public void onSuccess(File response) {
                        // A non-null file is only logged. A null file shows the retry dialog
                        // unless the download was cancelled, in which case only the progress
                        // dialog is closed.
                        if (response != null) {
                            LogHelper.getInstance().log("okHttpDownloadFile onResponse getAbsolutePath=" + response.getAbsolutePath());
                        } else {
                            LogHelper.getInstance().log("okHttpDownloadFile onResponse File response= null + isDownloadCancel = " + isDownloadCancelled);
                            if (!isDownloadCancelled) {
                                showFileFailureDialog();
                            } else {
                                unregisterWifiReceiver();
                            }
                        }
                    }

                    @Override
                    public void onProgress(Call call, float progress, long total) {
                        super.onProgress(call, progress, total);
                        LogHelper.getInstance().log("okHttpDownloadFile onProgress progress=" + progress + " total=" + total);
                        // Cancellation is acted on at the next progress tick, not at the moment
                        // the flag is set.
                        if (isDownloadCancelled) {//取消下载
                            call.cancel();
                        } else {
                            // An exact 100 marks completion: the progress dialog closes, the file
                            // at PathUtils.apkPath is checked against versionInfo's MD5, then
                            // installed or answered with the retry dialog.
                            if (progress == 100) {
                                // 下载成功
                                unregisterWifiReceiver();
                                if (versionInfo != null) {
                                    String filePath = PathUtils.apkPath;
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        LogHelper.getInstance().log("okHttpDownloadFile checkLocalApp getUpdate_url_md5 =" + versionInfo.getUpdate_url_md5() + " localMd5 = " + Md5Utils.md5File(file));
                                        if (versionInfo.getUpdate_url_md5().equalsIgnoreCase(Md5Utils.md5File(file))) {
                                            // 安装
                                            ApkUtils.installApk(activity);
                                        } else {
                                            // APK校验失败处理
                                            showFileFailureDialog();
                                        }
                                    } else {
                                        // APK保存失败处理
                                        showFileFailureDialog();
                                    }
                                }
                            } else {
                                // After the user closes the progress dialog, ticks no longer
                                // redraw or rebuild it; the download continues.
                                if (!isProgressDialogDismissed) {
                                    updateDownloadProgress(progress);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LogHelper.getInstance().log("okHttpDownloadFile onFailure message=" + e.getMessage());
                        // Any transfer failure offers the retry dialog, whose OK reruns
                        // checkAndUpdate.
                        showFileFailureDialog();
                    }

                });
    }


    /**
     * 网站链接去掉下划线
     */
    private void underlineWebSite() {

        // Applies NoUnderlineSpan over the whole text only when the text is already Spannable;
        // other text is left unchanged. INCLUSIVE_INCLUSIVE also covers text later inserted at
        // either end.
        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
        if (mTvWebSite.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) mTvWebSite.getText();
            spannable.setSpan(noUnderlineSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }


    }

    /**
     * Keeps the UnderlineSpan type but paints the text green with no underline.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(resources.getColor(R.color.base_green_color));
            ds.setUnderlineText(false);
        }
    }


    /* 权限管理*/
    private int permissionRequestCode = 2001;

    /**
     * Opens SystemPermissionActivity for a result, using request code 2001.
     */
    private void openSystemPermission() {
        Intent it = new Intent(this, SystemPermissionActivity.class);
        startActivityForResult(it, permissionRequestCode);
    }


    /**
     * 设置用户协议，隐私政策
     */
    private void setupPolicyLinks() {


        // Each policy string becomes one clickable span covering all its text, opening
        // PrivatePolicyActivity with its own title and URL; any failure to start it is caught and
        // printed.
        SpannableStringBuilder ssb = new SpannableStringBuilder(resources.getString(R.string.suning_vip));
        ssb.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(activity, PrivatePolicyActivity.class);

                    intent.putExtra(PrivatePolicyActivity.EXTRA_TITLE, resources.getString(R.string.suning_vip_title));

                    intent.putExtra(PrivatePolicyActivity.EXTRA_URL, userRuleUrl);

                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super skips ClickableSpan's default underline and link color, so
                // only this hint color is set here.
                ds.setColor(resources.getColor(R.color.edit_hint_color));//edit_hint_color

            }

        }, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A green foreground span is laid over the same range as the clickable span.
        ssb.setSpan(new ForegroundColorSpan(resources.getColor(R.color.base_green_color)), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb2 = new SpannableStringBuilder(resources.getString(R.string.suning_private_policy));
        ssb2.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(activity, PrivatePolicyActivity.class);

                    intent.putExtra(PrivatePolicyActivity.EXTRA_TITLE, resources.getString(R.string.private_policy));


                    intent.putExtra(PrivatePolicyActivity.EXTRA_URL, privacyRuleUrl);

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(resources.getColor(R.color.edit_hint_color));//edit_hint_color

            }

        }, 0, ssb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb2.setSpan(new ForegroundColorSpan(resources.getColor(R.color.base_green_color)), 0, ssb2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        mTvVipProvicy.setText(ssb);
        // A normal space and an ideographic space separate the two links.
        mTvVipProvicy.append(" \u3000");
        mTvVipProvicy.append(ssb2);


        mTvVipProvicy.setMovementMethod(LinkMovementMethod.getInstance());// 必须设置一下否则点击事件无效，movementMethod会替代以前的movementMethod

        // Returning true consumes long presses, so the view's own long-press behavior does not
        // run.
        mTvVipProvicy.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                //屏蔽自带的弹出功能
                return true;

            }

        });

    }

    /**
     * 处理其他消息
     */
    @Override
    public void handleMessage(Message msg) {
        // MSG_UPDATE_DISABLED only hides the spinner; the pending update request is not cancelled.
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_UPDATE_DISABLED:
                //在5s后关闭加载动画
                dismissLoading();
                break;
        }
    }


    //清理缓存对话框
    private void showClearCacheDialog() {

        // Confirming deletes the log directory through LogFileUtil, shows a completion message,
        // then closes the dialog.
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
        upgradeDialog = new CommonDialog(this);
        upgradeDialog.setMessageRes(R.string.confirm_clear_cache);
        upgradeDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LogFileUtil.clearLogDir();
                showMessage(resources.getString(R.string.clear_cache_complete));
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the storage request in checkAndUpdate; grant reruns the check and denial
        // shows the explanatory dialog. An empty result array throws on index 0, which the catch
        // absorbs.
        switch (requestCode) {
            case 1:
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        checkAndUpdate();
                    } else {
                        showNoStoragePermission();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void stopDeviceScan() {
        super.stopDeviceScan();
        // Replaces the exit transition with no enter animation and a slide-out to the right.
        overridePendingTransition(0, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, stopDeviceScan runs, so back and the back icon end with
        // the same transition.
        stopDeviceScan();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending spinner timeout so it is not delivered after the activity is destroyed.
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_DISABLED);
        }
    }
}
