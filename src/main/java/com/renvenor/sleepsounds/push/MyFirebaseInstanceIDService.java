package com.renvenor.sleepsounds.push;

import android.content.Context;

import b.aa;
import b.q;
import b.x;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.renvenor.sleepsounds.api.ApiUrls;
import com.renvenor.sleepsounds.preference.PrefsStore;
import com.renvenor.sleepsounds.util.CryptoUtils;
import com.renvenor.sleepsounds.util.DeviceUtils;

import java.io.IOException;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().c();
        // Sent on every refresh, with no retry.
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
        Context context = getApplicationContext();

        x client = new x();
        // The app key and user key are encrypted with CryptoUtils; the version and token are sent
        // as plain text.
        q formBody = new q.a()
                .a("app_key", CryptoUtils.INSTANCE.encrypt("YOUR_APP_KEY"))
                .a("user_key", CryptoUtils.INSTANCE.encrypt(PrefsStore.INSTANCE.getUserKey(context)))
                .a("version", Integer.toString(DeviceUtils.INSTANCE.getAppVersionCode(context)))
                .a("token", token)
                .a();
        // Posts the form built above to ApiUrls.tokenUrl.
        aa request = new aa.a()
                .a(ApiUrls.tokenUrl).a(formBody)
                .a();
        try {
            // Only IOException is caught, and it is only printed; the result of the call is not
            // used.
            client.a(request).b();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
