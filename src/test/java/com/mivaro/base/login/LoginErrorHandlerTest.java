/*
 * Tests how LoginErrorHandler.parseLoginResponse turns login responses into messages for the user.
 * toastFor asserts that a failure returns null and reads the toast it left. The test then checks
 * error codes, an unknown code, a response with only a desc, non-JSON text and a success, which
 * returns non-null. It ends with counted failures, where a later failure sends a broadcast instead
 * of a toast.
 */
package com.mivaro.base.login;

import android.content.Intent;

import com.mivaro.base.login.flow.LoginErrorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.device.Device;
import standin.device.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The rules by which failed logins reach the user. */
@RunWith(HostRunner.class)
public class LoginErrorHandlerTest {

    private static String toastFor(String response, String account) {
        // Resetting first means a failure that shows no toast reads as null rather than an earlier
        // toast.
        ShadowToast.reset();
        assertNull(LoginErrorHandler.parseLoginResponse(response, account));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void errorCodesMapToTheirMessages() {
        Device device = new Device();
        // loginFailCount is static and is zeroed so the counted failures below start from the
        // first.
        LoginErrorHandler.loginFailCount = 0;
        assertEquals("密码错误，您还有2次输入机会", toastFor("{\"errorCode\":\"badPassword.msg2\",\"remainTimes\":2}", "13800000001"));
        // The two locked cases differ in the code's letter case and in the account, and they get
        // different messages.
        assertEquals("该会员卡已被锁定，请联系示例商城客服热线400-000-0000解锁", toastFor("{\"errorCode\":\"lockedBySystem\"}", "123456789012"));
        assertEquals("该账号已被锁定，您可以选择找回密码，或一小时后重试", toastFor("{\"errorCode\":\"LOCKEDBYSYSTEM\"}", "13800000001"));
        assertEquals("服务器异常，请稍候再试", toastFor("{\"errorCode\":\"somethingNew\"}", "13800000001"));
        // The response has no code, so the "-3" in this text comes from the handler itself.
        assertEquals("code: -3  msg:busy", toastFor("{\"desc\":\"busy\"}", "13800000001"));
        assertEquals("系统返回错误", toastFor("not json", "13800000001"));
        assertNotNull(LoginErrorHandler.parseLoginResponse("{\"code\":\"success\",\"status\":\"success\"}", "13800000001"));

        // The counted failures: the first one is a toast, later ones a broadcast for the dialog.
        assertEquals("账号不存在，请重新输入", toastFor("{\"errorCode\":\"E4700440\"}", "13800000001"));
        assertNull(toastFor("{\"errorCode\":\"badPassword.msg1\"}", "13800000001"));
        List<Intent> sent = Shadows.shadowOf(device.app()).getBroadcastIntents();
        // Only the latest broadcast is checked, since that is the one this failure sent.
        assertEquals("android.action.loginerror", sent.get(sent.size() - 1).getAction());
    }
}
