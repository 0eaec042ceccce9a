/*
 * Wraps javax.crypto AES in both directions; each call builds a fresh Cipher, so the object holds
 * no state and calls never share a cipher.
 */
package com.renvenor.sleepsounds.manager

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The AES that the server protocol uses: ECB mode, PKCS5 padding, the key string's UTF-8 bytes as
 * the key (16, 24 or 32 of them). Both calls throw on a bad key or bad data; CryptoUtils catches.
 */
object AesCipher {
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    /**
     * Returns the cipher text as Base64 without line breaks.
     */
    fun encrypt(plain: String, key: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // Kotlin's toByteArray encodes UTF-8, so a key of 32 ASCII characters gives 32 bytes and
        // AES-256.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    /**
     * Takes and returns raw bytes; a Base64 string from encrypt must be decoded before it comes
     * here.
     */
    fun decrypt(data: ByteArray, key: String): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        return cipher.doFinal(data)
    }
}
