/*
 * Starts a captcha for a ticket in two steps. init builds the getType and webview address patterns
 * for the chosen environment and starts a background task. That task fetches the type over HTTP,
 * stores the filled-in webview address in CaptchaUtils, and hands the response to handleType on
 * the UI thread. For a known type, handleType records the type, opens the dialog through
 * CaptchaManager and forwards the manager's events to the loader listener. The context and
 * listener are taken once per fetch and then cleared, so a listener must be set again for each
 * captcha before its fetch returns.
 */
package com.mivaro.captcha;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaLoader {
    /**
     * Shared loader from getInstance; each init overwrites the state fields below it.
     */
    private static CaptchaLoader instance;
    private String ticket;
    private LoaderListener listener;
    private Context context;
    private String typeUrl;
    private String viewUrl;
    private String env;
    private String serverUrl;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a loader.
     */
    public static CaptchaLoader getInstance() {
        if (instance == null) {
            synchronized (CaptchaLoader.class) {
                if (instance == null) {
                    instance = new CaptchaLoader();
                }
            }
        }
        return instance;
    }

    /**
     * A raw AsyncTask: doInBackground runs fetchType off the UI thread, and onPostExecute passes
     * its text, or null on any failure, to handleType on the UI thread.
     */
    public class TypeFetchTask extends AsyncTask {

        protected String runFetch(String... args) {
            return CaptchaLoader.this.fetchType();
        }

        protected void onFetched(String response) {
            super.onPostExecute(response);

            CaptchaLoader.this.handleType(response);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runFetch((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFetched((String) result);
        }
    }

    public interface LoaderListener {
        void onCancel();

        void onResult(String data);

        void onReady();

        void onComplete();

        void onRefresh();

        void onClose();
    }

    /**
     * Copies the context and listener and clears the fields first, so every path, early returns
     * included, leaves the loader holding neither.
     */
    private void handleType(String response) {
        Context context = this.context;
        final LoaderListener listener = this.listener;
        this.context = null;
        this.listener = null;
        // A null or empty response, a missing "type" key, an unsupported type and a second answer
        // to one init (its context already used) all end here silently, with no listener call.
        if (context != null && !TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String type = json.getString("type");
                // Only these three are accepted; they are the types CaptchaDialog sizes its web
                // view for.
                if (!type.equals("voice") && !type.equals("smsdown") && !type.equals("jigsaw")) {
                    return;
                }
                // Stored before start so the dialog can read it when the page reports ready.
                CaptchaUtils.setType(type);
                CaptchaManager manager = new CaptchaManager(context);
                manager.start();
                // Each manager event goes to the listener captured above, which stays fixed for
                // this captcha even if setListener is called again.
                manager.setCallback(new CaptchaManager.CaptchaCallback() {
                    @Override
                    public void onCancel2() {
                        if (listener == null)
                            return;
                        listener.onCancel();
                    }

                    @Override
                    public void onResult(String data) {
                        if (listener == null)
                            return;
                        listener.onResult(data);
                    }

                    @Override
                    public void onReady() {
                        if (listener == null)
                            return;
                        listener.onReady();
                    }

                    @Override
                    public void onComplete() {
                        if (listener == null)
                            return;
                        listener.onComplete();
                    }

                    @Override
                    public void onRefresh() {
                        if (listener == null)
                            return;
                        listener.onRefresh();
                    }

                    @Override
                    public void onClose() {
                        if (listener == null)
                            return;
                        listener.onClose();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the patterns with the URL-encoded ticket, plus env for the view address, and saves the
     * view address before the request, so it is stored even when the request fails. Returns the
     * body on HTTP 200, decoded with the platform charset; any other code or an exception gives
     * null. Example: ticket "a b" is encoded as "a+b".
     */
    private String fetchType() {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            String finalUrl = String.format(typeUrl, URLEncoder.encode(ticket, "UTF-8"));
            String cacheViewUrl = String.format(viewUrl, URLEncoder.encode(env, "UTF-8"), URLEncoder.encode(ticket, "UTF-8"));
            CaptchaUtils.saveViewUrl(cacheViewUrl);
            URL url = new URL(finalUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5 * 1000);
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");

            int code = conn.getResponseCode();
            if (code == 200) {
                is = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Copies 1 KB at a time until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                is.close();
                bos.close();
                return new String(bos.toByteArray());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the return above, so the connection is always
            // released.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    public void init(Context context, String ticket, int type, int time, String env) {
        // A null context returns before any field changes and before any fetch starts.
        if(context == null){
            return;
        }
        this.context = context;
        this.ticket = ticket;
        this.env = env;
        String host = "";
        // Case is ignored. SIT and PRE share a host, PRD and XGPRE each have their own, and any
        // other value leaves the host empty.
        if (env.equalsIgnoreCase("SIT")) {
            host = "captcha-sit.example";
        } else if (env.equalsIgnoreCase("PRD")) {
            host = "captcha-prd.example";
        } else if (env.equalsIgnoreCase("PRE")) {
            // PRE 使用与 SIT 相同的主机
            host = "captcha-sit.example";
        } else if (env.equalsIgnoreCase("XGPRE")) {
            host = "captcha-xg.example";
        } else {
            host = "";
        }

        // The host is filled in now; each pattern keeps %s slots for the ticket (and env in the
        // view address) that fetchType fills in.
        typeUrl = String.format("https://%s/iar-web", host) + "/getType.json?ticket=%s";
        viewUrl = String.format("https://%s/iar-web", host) + "/webview.html?env=%s&ticket=%s";
        // A server address set at start replaces the environment's host.
        if (!TextUtils.isEmpty(serverUrl)) {
            typeUrl = serverUrl + "iar-web/getType.json?ticket=%s";
            viewUrl = serverUrl + "iar-web/webview.html?env=%s&ticket=%s";
        }
        // Each call starts a new task, and its result arrives in handleType.
        new TypeFetchTask().execute(new String[0]);
    }

    /**
     * Sets the address (e.g. "http://host:port/") that serves the captcha pages in place of the
     * environment's host.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setListener(LoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the title and message for CaptchaDialog's waiting layout, which shows them only when
     * both are non-empty.
     */
    public void saveCache(String data, String message) {
        CaptchaUtils.setTitle(data);
        CaptchaUtils.setMessage(message);
    }

}
