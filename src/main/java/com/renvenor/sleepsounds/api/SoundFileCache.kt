package com.renvenor.sleepsounds.api

import android.content.Context
import com.renvenor.sleepsounds.config.AppConfig
import com.renvenor.sleepsounds.model.vo.SoundVo
import com.renvenor.sleepsounds.manager.FileCipher
import com.renvenor.sleepsounds.util.CryptoUtils
import com.renvenor.sleepsounds.util.DeviceUtils
import java.io.File
import java.io.IOException
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts encrypted sound assets into the temp directory and manages
 * the files cached there.
 */
object SoundFileCache {

    /**
     * The file name is the bare sound id, so this path must match the one built in ensureCached.
     */
    fun isCached(context: Context, soundId: Int): Boolean {
        val path = DeviceUtils.getTempDirPath(context) + "/" + soundId
        return File(path).exists()
    }

    /**
     * Decrypts the sound asset into the cache if it is not already present.
     * @return true if file is ready, false on error
     */
    fun ensureCached(context: Context, vo: SoundVo): Boolean {
        val outPath = DeviceUtils.getTempDirPath(context) + "/" + vo.id
        val outFile = File(outPath)
        // Any existing file counts as ready and is never decrypted again; clearCache is the only
        // removal shown here.
        if (!outFile.exists()) {
            val am = context.resources.assets
            try {
                val key: String = CryptoUtils.decrypt(AppConfig.FILE_ENC_KEY)
                // The key string's UTF-8 bytes are the AES key, so it must be 16, 24 or 32 bytes
                // long or the cipher fails and false is returned.
                val secretKey: SecretKey = SecretKeySpec(key.toByteArray(), "AES")
                val assetCipher = FileCipher(secretKey)
                val afd = am.openFd(vo.fileName)
                val inStream = afd.createInputStream()
                assetCipher.decryptFile(inStream, outFile)
            } catch (e: IOException) {
                return false
            } catch (e: Exception) {
                return false
            }
        }
        return true
    }

    /**
     * Clears all cached sound files.
     */
    fun clearCache(context: Context) {
        val tmpPath = DeviceUtils.getTempDirPath(context)
        val tmpDir = File(tmpPath)
        // Only direct children are deleted, and the directory itself stays.
        if (tmpDir.isDirectory) {
            for (child in tmpDir.list()) File(tmpDir, child).delete()
        }
    }
}
