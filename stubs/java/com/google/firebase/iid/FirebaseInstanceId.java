/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (the Firebase SDK cannot be had here).
 * The instance id and its token are made from random bytes once per process; no server is asked.
 */
package com.google.firebase.iid;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String id;
    private final String token;

    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        byte[] idBytes = new byte[8];
        random.nextBytes(idBytes);
        byte[] tokenBytes = new byte[105];
        random.nextBytes(tokenBytes);
        id = encoder.encodeToString(idBytes);
        token = id + ":" + encoder.encodeToString(tokenBytes);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The instance id: 11 URL-safe base64 characters. */
    public String getId() {
        return id;
    }

    /** The registration token: the id, ':' and 140 URL-safe base64 characters; same all process long. */
    public String getToken() {
        return token;
    }
}
