package com.mivaro.sweeper.view;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.mivaro.base.login.ui.activity.biuPermission.SystemPermissionActivity;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.util.ApkUtils;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.LogFileUtil;
import com.mivaro.sweeper.util.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's settings from the robot list: about (version, update check, download and
 * install, the permission page, clear cache, terms and privacy) and the language.
 */
@RunWith(HostRunner.class)
public class AppSettingsTest {

    private CloudSession cloud;
    private Device device;
    private String current;

    /** From the robot list's settings button. */
    @Before
    public void settings() throws Exception {
        cloud = new CloudSession();
        device = cloud.device;
        current = ApkUtils.getVersionName(device.app()) + "_" + ApkUtils.getVersionCode(device.app());
        // A phone's storage stays where it is, and PathUtils keeps the APK's path from its first
        // use on: this test's storage is put where that path is.
        ShadowEnvironment.setExternalStorageDirectory(new File(PathUtils.apkPath).getParentFile().getParentFile().toPath());
        new File(PathUtils.apkPath).delete();
        cloud.openList();
        device.tap("title_bar_iv_back");
        assertTrue(device.top() instanceof SettingsActivity);
    }

    @After
    public void restore() throws Exception {
        Hosts.run("cloud release " + current);
        new File(PathUtils.apkPath).delete();
    }

    @Test
    public void aboutChecksDownloadsAndInstallsUpdates_opensPermissionsAndTerms_clearsTheCache() throws Exception {
        device.tap("About");
        assertTrue(device.waitForText("Version " + current, 0));
        device.tap("App update");
        assertTrue(device.waitForText("You have the newest version.", 3000));
        device.tap("OK");

        // A newer release: its notes in the app's language, downloaded, checked against its MD5
        // and handed to the system's installer.
        Hosts.run("cloud release 9.0.0_90");
        device.tap("App update");
        assertTrue(device.waitForText("A new version is available (9.0.0_90)", 3000));
        assertTrue(device.waitForText("Version 9.0.0_90: faster robot list.", 0));
        device.tap("Update now");
        cloud.awaitTrue("the installer", () -> !device.handedToSystem().isEmpty());
        Intent install = device.handedToSystem().get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.mivaro.sweeper.fileprovider", install.getData().toString().replaceAll("(//[^/]+)/.*", "$1"));
        // Later, the download that is there already is installed without another one.
        device.back();
        device.tap("About");
        device.tap("App update");
        assertTrue(device.waitForText("Install it now?", 3000));
        device.tap("Update now");
        assertEquals(2, device.handedToSystem().size());

        device.tap("System permissions");
        assertTrue(device.top() instanceof SystemPermissionActivity);
        device.back();

        assertTrue(LogFileUtil.saveWifiConfigLog("a log to clear"));
        File logs = new File(PathUtils.getExternalStoragePath() + "/suninglog/");
        int kept = logs.list().length;
        assertTrue(kept > 0);
        device.tap("Clear cache");
        device.tap("Cancel");
        assertEquals(kept, logs.list().length);
        device.tap("Clear cache");
        device.tap("Confirm");
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, logs.list().length);

        device.tap("Privacy policy");
        assertEquals("https://home.vendor.example/privacy_rule.html?app=2",
                device.top().getIntent().getStringExtra(PrivatePolicyActivity.EXTRA_URL));
        device.back();
        device.tap("User agreement");
        assertEquals("https://home.vendor.example/user_rule.html",
                device.top().getIntent().getStringExtra(PrivatePolicyActivity.EXTRA_URL));
    }

    @Test
    public void theChosenLanguageIsKeptAndAppliesToTheScreensBuiltAfterIt() throws Exception {
        // As installed, before any choice: Chinese, the app's first language.
        PreferenceManager.getDefaultSharedPreferences(device.app()).edit().remove("cur_selected_lauguage").commit();
        ReflectionHelpers.setStaticField(AppPrefs.class, "cachedLanguage", null);
        device.launch("SettingsActivity");
        assertTrue(device.waitForText("语言", 0));
        assertTrue(device.waitForText("简体中文", 0));
        device.tap("语言");
        assertTrue(device.top() instanceof LanguageSelectActivity);
        device.tap("English");

        // Back on the settings, rebuilt in the language chosen, as are the screens after them.
        assertTrue(device.top() instanceof SettingsActivity);
        assertTrue(device.waitForText("Language", 0));
        assertEquals(1, AppPrefs.getSelectedLanguage());
        device.tap("About");
        assertTrue(device.waitForText("App update", 0));
        device.back();

        // And back to Chinese.
        device.tap("Language");
        device.tap("简体中文");
        assertTrue(device.waitForText("语言", 0));
        device.tap("关于");
        assertTrue(device.waitForText("App更新", 0));
    }
}
