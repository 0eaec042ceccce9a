/*
 * Decrypts a stream into a file with AES/ECB/PKCS5Padding under the key given at construction.
 * processFile feeds the source through the cipher in reads of up to 1024 bytes and writes each
 * partial result. It then writes the final block from doFinal and flushes the output.
 */
package com.renvenor.sleepsounds.manager

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import javax.crypto.Cipher

class FileCipher(private val key: Key) {
    @Throws(Exception::class)
    fun decryptFile(source: FileInputStream, dest: File) {
        processFile(Cipher.DECRYPT_MODE, source, dest)
    }

    @Throws(Exception::class)
    private fun processFile(cipherMode: Int, source: FileInputStream?, dest: File?) {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(cipherMode, key)

        var `in`: InputStream? = null
        var out: OutputStream? = null
        try {
            `in` = BufferedInputStream(source)
            out = BufferedOutputStream(FileOutputStream(dest))
            val ibuf = ByteArray(1024)
            var len: Int

            while ((`in`.read(ibuf).also { len = it }) != -1) {
                // Each update returns only the output of whole blocks; leftover bytes wait for
                // later input or for doFinal, which also strips the padding.
                val obuf = cipher.update(ibuf, 0, len)
                out.write(obuf)
            }

            val obuf = cipher.doFinal()
            out.write(obuf)
            out.flush()
        } finally {
            try {
                out?.close()
            } catch (ignore: IOException) {
            }

            try {
                `in`?.close()
            } catch (ignore: IOException) {
            }
        }
    }
}
