/*
 * Builds requests to the app's backend through the shared Retrofit service and downloads files
 * over a plain HttpURLConnection. The login, heartbeat and hit methods copy selected RetroVo
 * fields into the service call and return an unexecuted Call, so the caller decides whether to run
 * it synchronously or enqueue it. downloadFile blocks while it streams; on Android's main thread
 * the connection is rejected, which ends in the catch and returns false.
 */
package com.renvenor.sleepsounds.util

import android.util.Log
import com.google.gson.JsonObject
import com.renvenor.sleepsounds.model.a.ResCodeVo
import com.renvenor.sleepsounds.model.a.RetroVo
import com.renvenor.sleepsounds.retrofit.RetrofitClient
import retrofit2.Call
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object RemoteApi {





    internal fun login(vo: RetroVo): Call<JsonObject> {
        return RetrofitClient.instance.service
                .login(vo.appKey, vo.userKey, vo.userId
                        , vo.version, vo.lang, vo.country
                        , vo.osVer, vo.model)

    }

    /**
     * Sends the same fields as login but expects a ResCodeVo response instead of raw JSON.
     */
    internal fun sendHeartBeat(vo: RetroVo): Call<ResCodeVo> {
        return RetrofitClient.instance.service
                .heartBeat(vo.appKey, vo.userKey, vo.userId
                        , vo.version, vo.lang, vo.country
                        , vo.osVer, vo.model)

    }




    /**
     * Sends only appKey, userKey, version, hitNo and country, fewer fields than login and
     * heartbeat.
     */
    internal fun sendHit(vo: RetroVo): Call<ResCodeVo> {
        return RetrofitClient.instance.service
                .sendHit(vo.appKey, vo.userKey
                        , vo.version, vo.hitNo, vo.country)

    }



    /* download to file */
    internal fun downloadFile(strUrl:String, strLocalPath:String): Boolean {
        var newStrUrl = strUrl
        var totalBytes = 0
        var contentBytes = 0
        var retVal = false
        var conn: HttpURLConnection? = null
        var dos: FileOutputStream? = null
        try{

            // Only spaces are percent-encoded; all other characters pass through as given.
            newStrUrl = newStrUrl.replace(" ", "%20") // ATTENTION WHEN URL CONTAIN SPACES
            val url = URL(newStrUrl)
            conn = url.openConnection() as HttpURLConnection
            conn.connect()
            // contentLength is -1 when the server sends no length, and then any byte count passes
            // the final check.
            contentBytes = conn.contentLength

            val inStream = conn.inputStream
            dos = FileOutputStream(strLocalPath)

            // Copies in 4096-byte chunks until read returns -1 at the end of the stream;
            // totalBytes sums what was written.
            val buffer = ByteArray(4096)
            var readBytes = 0
            while (true) {
                readBytes = inStream.read(buffer)
                if (readBytes < 0) break
                dos.write(buffer, 0, readBytes)
                totalBytes += readBytes
            }

            // 여기서 읽은 길이가 파일의 전체크기와 같아야 한다.
            dos.flush()
            dos.close()
            inStream.close()

            // Example: a 10000-byte body with Content-Length 10000 gives true, and a stream that
            // stops at 8000 bytes gives false.
            retVal = totalBytes >= contentBytes
        }
        catch(ex: Exception){
            ex.printStackTrace()
            Log.d("XwNet", "download exception : " + ex.message)
            // On failure the file stream is closed and the connection dropped, but a partly
            // written file stays at strLocalPath.
            dos?.close()
            conn?.disconnect()
            retVal = false
        }

        return retVal
    }


}
