/*
 * Wraps AesCipher with a key held in this object: encrypt returns the cipher's string output, and
 * decrypt Base64-decodes its input, decrypts the bytes and reads them as UTF-8. Both paths swallow
 * every exception and return an empty string, so a caller cannot tell a failure from empty text.
 */
package com.renvenor.sleepsounds.util

import android.util.Base64
import com.renvenor.sleepsounds.manager.AesCipher
import java.nio.charset.Charset

object CryptoUtils {
    private var aesKey = "AES_KEY_PLACEHOLDER_32_BYTES_000"
    private val fallbackKey = "FALLBACK_KEY_PLACEHOLDER_32BYTES"

    fun encrypt(str:String):String {
        return encryptInternal(str)
    }
    fun decrypt(str:String):String {
        return decryptInternal(str)
    }

    private fun encryptInternal(plainTxt:String):String {
        var retval = ""
        try {
            retval = AesCipher.encrypt(plainTxt, aesKey)
        }
        catch(e:Exception) {
        }
        return retval
    }

    private fun decryptInternal(encryTxt:String): String {
        try {
            val decJson = AesCipher.decrypt(decodeBase64(encryTxt), aesKey)
            return String(decJson, Charset.forName("UTF-8"))
        } catch (e: Exception) { }
        return ""
    }


    private fun decodeBase64(str: String): ByteArray {
        return Base64.decode(str, Base64.DEFAULT)
    }
}
