/*
 * Opens the permission list and taps two help links that share one text, checking that each opens
 * the web view with its own URL, which differs only in the type parameter.
 */
package com.mivaro.base.login;

import com.mivaro.base.login.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.device.Device;
import standin.device.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The system permission list: each row opens its own help page. */
@RunWith(HostRunner.class)
public class SystemPermissionTest {

    @Test
    public void rowsOpenTheirHelpPages() {
        Device device = new Device();
        device.launch("SystemPermissionActivity");
        // A timeout of 0 means the row text must already be on screen at launch.
        assertTrue(device.waitForText("允许小biu访问相册权限", 0));
        // The suffixed text picks a different link from the plain one tapped below, and it leads
        // to type=4 rather than type=1.
        device.tap("查看权限说明#2");
        WebViewActivity page = LoginTestSupport.waitForTop(device, WebViewActivity.class, 500);
        assertEquals("https://smarthome.example/app_permit.html?devEnv=1&app=4&type=4", page.getIntent().getStringExtra("url"));
        // Back returns to the list, so the next tap finds its link there.
        device.back();
        device.tap("查看权限说明");
        page = LoginTestSupport.waitForTop(device, WebViewActivity.class, 500);
        assertEquals("https://smarthome.example/app_permit.html?devEnv=1&app=4&type=1", page.getIntent().getStringExtra("url"));
    }
}
