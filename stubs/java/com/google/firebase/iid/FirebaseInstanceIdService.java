/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (the Firebase SDK cannot be had
 * here). The token never changes in this process, so nothing calls onTokenRefresh but tests.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token changes; does nothing unless overridden. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
