/*
 * Holds the one app-wide constant: the encrypted key that CryptoUtils.decrypt turns into the AES
 * key for the sound assets.
 */
package com.renvenor.sleepsounds.config

object AppConfig {
    /**
     * The key of the encrypted sound assets, itself encrypted as CryptoUtils.decrypt reads it. It
     * decrypts to 32 characters, so the asset cipher is AES-256.
     */
    const val FILE_ENC_KEY = "0zVpAbhDlCK1YbUer22Thuhqzrv4QGhhtoFRKeoeshevg71A12Ua2GW+BI/9OkXN"
}
