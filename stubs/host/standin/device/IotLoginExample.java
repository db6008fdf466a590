/*
 * Stand-in: a host app of the older login library (com.mivaro.iot.login.lib), the README's
 * example. It does a host app's part and no more: sets the password key that the sign-in service
 * issued to it, inits the facade, forwards to the login screens, prints the result (200 and the
 * user's name) and logs out. The start command opens it with `launch IotLoginExample`.
 */
package standin.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.iot.login.lib.bean.SuningUserBaseInfoBean;
import com.mivaro.iot.login.lib.bean.logout.task.LogoutResult;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;

import standin.host.signin.IotSignIn;

public class IotLoginExample extends Activity {

    private static final int REQUEST_LOGIN = 1;

    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        output = new TextView(this);
        setContentView(output);
        String key = IotSignIn.publicKey();
        new SuningIOTLoginFacade().setLoginPwdPrivateKey(key).setRegisterPwdPrivateKey(key).init(this);
        SuningIOTLoginFacade.forward(this, REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SuningUserBaseInfoBean user = data == null ? null
                : (SuningUserBaseInfoBean) data.getSerializableExtra(SuningIOTLoginFacade.USER_BASE_INFO);
        print("Login result " + resultCode + (user == null ? "" : ", user " + user.getNickName()));
        if (resultCode == SuningIOTLoginFacade.RESULT_LOGIN_OK) {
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
    }

    private void print(String line) {
        System.out.println(line);
        output.append(line + "\n");
    }
}
