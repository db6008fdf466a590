/*
 * Stand-in: a host app of the older login library (com.mivaro.iot.login.lib) with one button per
 * call a host makes: log in (forward), auto-login (canAutoLogin, postAutoLoginService), the
 * privacy-rule check after login (QuerySecurityInfoTask, whose update screen answers with
 * REQUEST_UPDATE_PRIVACY) and log out. Each result is printed. The start command opens it with
 * `launch IotLoginHost`.
 */
package standin.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.iot.login.lib.bean.SuningUserBaseInfoBean;
import com.mivaro.iot.login.lib.bean.logout.task.LogoutResult;
import com.mivaro.iot.login.lib.controller.QuerySecurityInfoTask;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.helper.callback.SuningIOTAutoLoginCallback;

import standin.host.signin.IotSignIn;

public class IotLoginHost extends Activity {

    private static final int REQUEST_LOGIN = 1;

    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        button(layout, "Log in", () -> SuningIOTLoginFacade.forward(this, REQUEST_LOGIN));
        button(layout, "Auto-login", this::autoLogin);
        button(layout, "Privacy rules", () -> new QuerySecurityInfoTask(this).querySecurityInfo());
        button(layout, "Log out", this::logout);
        output = new TextView(this);
        layout.addView(output);
        setContentView(layout);
        String key = IotSignIn.publicKey();
        new SuningIOTLoginFacade().setLoginPwdPrivateKey(key).setRegisterPwdPrivateKey(key).init(this);
    }

    private void autoLogin() {
        if (!SuningIOTLoginFacade.canAutoLogin()) {
            print("No remembered login");
            return;
        }
        SuningIOTLoginFacade.postAutoLoginService(new SuningIOTAutoLoginCallback() {
            @Override
            public void onAutoLoginSuccess(SuningUserBaseInfoBean user) {
                print("Auto-login: " + user.getNickName());
            }

            @Override
            public void onAutoLoginFail() {
                print("Auto-login failed");
            }
        });
    }

    private void logout() {
        SuningIOTLoginFacade.logout(new LogoutResult() {
            @Override
            public void logoutSuccess() {
                print("Logged out");
            }

            @Override
            public void logoutFailed(String errorMsg) {
                print("Logout failed: " + errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            SuningUserBaseInfoBean user = data == null ? null
                    : (SuningUserBaseInfoBean) data.getSerializableExtra(SuningIOTLoginFacade.USER_BASE_INFO);
            print("Login result " + resultCode + (user == null ? "" : ", user " + user.getNickName()));
        } else if (requestCode == SuningIOTLoginFacade.REQUEST_UPDATE_PRIVACY) {
            print(resultCode == SuningIOTLoginFacade.RESULT_UPDATE_PRIVACY
                    ? "Privacy rules refused: logged out" : "Privacy rules agreed");
        }
    }

    private void button(LinearLayout layout, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        layout.addView(button);
    }

    private void print(String line) {
        System.out.println(line);
        output.append(line + "\n");
    }
}
