package com.renvenor.sleepsounds.api;

import com.renvenor.sleepsounds.util.CryptoUtils;

public class ApiUrls {
    /**
     * Each URL is decrypted once, when the class first loads.
     */
    public static final String configUrl = CryptoUtils.INSTANCE.decrypt("x7d22KTK0OJIWgFUGv/CJVgeVc8SMF5CM+UGoZVXNu8FrlIUNEvSINwPM4r4FgeL");
    public static final String hostUrl = CryptoUtils.INSTANCE.decrypt("jsk+/JGAT9GCD69R7zDirKXhBlWV6cvQpKpPHRfXuKE=");
    public static final String listUrl = CryptoUtils.INSTANCE.decrypt("QDGVQ48GhYP8Iu7Vj+2ojCAVlJSsIjR674MmNY7HZ8Y=");
    /**
     * Same value as hostUrl, so using the fallback reaches the same host, unless the system
     * properties sleepsounds.hostUrl and sleepsounds.tokenUrl point the app at another server.
     */
    public static final String fallbackHostUrl = System.getProperty("sleepsounds.hostUrl", ApiUrls.hostUrl);
    public static final String tokenUrl = System.getProperty("sleepsounds.tokenUrl", CryptoUtils.INSTANCE.decrypt("QDGVQ48GhYP8Iu7Vj+2ojGAscT634YrJfo5CUbFLFybJiqcEcvKfpyYq6M4OI3PR"));
}
