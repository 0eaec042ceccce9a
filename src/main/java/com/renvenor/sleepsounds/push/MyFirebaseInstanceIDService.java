/*
 * On each Firebase token refresh, reads the current instance ID token and posts it with OkHttp as
 * a form to ApiUrls.tokenUrl. The token is sent together with the app key, the stored user key and
 * the app's version code.
 */
package com.renvenor.sleepsounds.push;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.renvenor.sleepsounds.api.ApiUrls;
import com.renvenor.sleepsounds.preference.PrefsStore;
import com.renvenor.sleepsounds.util.CryptoUtils;
import com.renvenor.sleepsounds.util.DeviceUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
        Context context = getApplicationContext();

        // A new client is built on each refresh, and the call below runs synchronously on the
        // thread that delivers the callback.
        OkHttpClient client = new OkHttpClient();
        // Both keys pass through CryptoUtils.encrypt before sending; the version code and the
        // token are sent as plain form values, the version as a decimal string.
        FormBody formBody = new FormBody.Builder()
                .add("app_key", CryptoUtils.INSTANCE.encrypt("YOUR_APP_KEY"))
                .add("user_key", CryptoUtils.INSTANCE.encrypt(PrefsStore.INSTANCE.getUserKey(context)))
                .add("version", Integer.toString(DeviceUtils.INSTANCE.getAppVersionCode(context)))
                .add("token", token)
                .build();
        Request request = new Request.Builder()
                .url(ApiUrls.tokenUrl).post(formBody)
                .build();
        try {
            // Only IOException is caught, and it is only printed; the response is closed unread.
            client.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
