/*
 * Drives ThirdPartyApi against the cloud that each test's CloudSession sets up. One test registers
 * the session's customer number and expects the refusal code -32. From inside that error callback
 * it fetches the third-party access info, then checks that the SDK's user id is unchanged. The
 * other test publishes a newer release on the host, reads the update list, downloads that
 * release's file through HttpUtil and compares its MD5 with the list's. It then puts the current
 * release back. Results pass from the callbacks to the test through small arrays, which
 * CloudSession.awaitTrue polls.
 */
package com.mivaro.sweeper.net;

import com.iot.cloud.sdk.api.IotCloudSDK;
import com.mivaro.sweeper.bean.CallBackListener;
import com.mivaro.sweeper.bean.VersionControlBean;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.util.ApkUtils;
import com.mivaro.sweeper.util.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.Call;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The third-party account after login, and the app update check.
 */
@RunWith(HostRunner.class)
public class ThirdPartyApiTest {

    @Test
    public void aRegisteredCustomerIsRefusedWith32_thenAccessedAsTheSameUser() throws Exception {
        final CloudSession cloud = new CloudSession();
        // The user id held before any call; the access step must leave it the same.
        final int user = IotCloudSDK.getUserId();
        // Slot 0 takes the register outcome: the error code, or a marker string if registration
        // succeeds. Slot 1 takes the access outcome: the user id or the error message. The wait
        // polls slot 1 only, so slot 1 is filled last.
        final Object[] answer = new Object[2];
        ThirdPartyApi.register(cloud.custNum, Md5Utils.md5(cloud.custNum), new CallBackListener() {
            @Override
            public void onSuccess(Object response) {
                answer[0] = "registered twice";
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = code;
                // Access is requested only after the refusal arrives, so nesting the calls fixes
                // their order without a second wait.
                ThirdPartyApi.getThirdAccessInfo(cloud.custNum, new CallBackListener() {
                    @Override
                    public void onSuccess(Object response) {
                        answer[1] = IotCloudSDK.getUserId();
                    }

                    @Override
                    public void onError(int code, String message) {
                        answer[1] = message;
                    }
                });
            }
        });
        // If register succeeds, nothing fills slot 1, and this wait does not end on its condition.
        cloud.awaitTrue("access", () -> answer[1] != null);
        // -32 boxes to an Integer, which matches the int code stored by onError.
        assertEquals(-32, answer[0]);
        assertEquals(user, answer[1]);
    }

    @Test
    public void theUpdateCheckFindsTheNewReleaseAndItsDownloadMatchesItsMd5() throws Exception {
        final CloudSession cloud = new CloudSession();
        String current = ApkUtils.getVersionName(RuntimeEnvironment.getApplication()) + "_"
                + ApkUtils.getVersionCode(RuntimeEnvironment.getApplication());
        // Publishes a release above the installed one so the check has something to find. The
        // finally block restores the current release even when an assertion fails.
        Hosts.run("cloud release 9.0.0_90");
        try {
            checkAndDownload(cloud, current);
        } finally {
            Hosts.run("cloud release " + current);
        }
    }

    private void checkAndDownload(CloudSession cloud, String current) throws Exception {
        final String[] list = new String[1];
        ThirdPartyApi.getUpdateInfo(new HttpCallback.StringCallback() {
            @Override
            public void onSuccess(String response) {
                list[0] = response;
            }
        });
        cloud.awaitTrue("the release list", () -> list[0] != null);
        // Only the first entry of the parsed release list is checked.
        final VersionControlBean.VersionContrlBean release = ApkUtils.parseVersionBean(list[0]).getVersion_contrl().get(0);
        assertEquals("9.0.0_90", release.getNew_version());
        // A lexicographic String comparison between the release and the installed name_code
        // string, not a numeric version comparison.
        assertTrue(release.getNew_version().compareTo(current) > 0);

        final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download");
        // Slot 0 takes the latest progress and slot 1 the finished file. The wait is on slot 1,
        // and the progress is read only after it.
        final Object[] done = new Object[2];
        HttpUtil.get(release.getUpdate_url(), new HttpCallback.FileCallback(dir.getPath(), "sweeper.apk") {
            @Override
            public void onSuccess(File file) {
                done[1] = file;
            }

            @Override
            public void onProgress(Call call, float progress, long total) {
                done[0] = progress;
            }
        });
        cloud.awaitTrue("the download", () -> done[1] != null);
        // The last progress reported must be exactly 100, compared as a Float.
        assertEquals(100f, done[0]);
        assertEquals(release.getUpdate_url_md5(), Md5Utils.md5File((File) done[1]));
        // A digest that begins with a zero keeps it, as the release's does.
        File zero = new File(dir, "zero.apk");
        java.nio.file.Files.write(zero.toPath(), "apk 12".getBytes("UTF-8"));
        // The expected digest is 32 hex characters including its leading 0; a digest formatted
        // without padding would be one character short.
        assertEquals("0d8e47663be2c2a8bd080e68e0c8f045", Md5Utils.md5File(zero));
    }
}
