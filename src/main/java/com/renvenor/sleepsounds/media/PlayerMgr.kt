/*
 * Keeps three process-wide lists of players, one per group, and routes add, start, stop, remove
 * and clear requests to the list chosen by group number. init() must run before any other call
 * because the lists are lateinit. Calling it again swaps in empty lists without stopping the old
 * players. Each player's file lives in the device temp directory, and within a list a fileName
 * appears at most once.
 */
package com.renvenor.sleepsounds.media

import android.annotation.SuppressLint
import android.content.Context
import com.renvenor.sleepsounds.util.DeviceUtils

@SuppressLint("StaticFieldLeak")
object PlayerMgr {
    private val TAG = PlayerMgr::class.java.simpleName

    lateinit var m_arrSoundPlayer: MutableList<BasePlayer>
    lateinit var m_arrThemePlayer: MutableList<BasePlayer>
    lateinit var m_arrFavPlayer: MutableList<BasePlayer>

    var selectedIndex = -1
    var themeIndex = -1
    var favIndex = -1

    var isInitialized = false
        private set

    fun init() {
        m_arrSoundPlayer = ArrayList()
        m_arrThemePlayer = ArrayList()
        m_arrFavPlayer = ArrayList()

        isInitialized = true
    }

    // Player types: 1 = ExoPlayer, 2 = multiple, 3 = MediaPlayer, 4 and anything else = native
    private fun createPlayer(context: Context, type: Int, path: String): BasePlayer {
        return when (type) {
            1 -> XwExoPlayer(context, path)
            2 -> MultiplePlayer(context, path)
            3 -> XwMediaPlayer(context, path)
            4 -> NativeSoundPlayer(context, path)
            else -> NativeSoundPlayer(context, path)
        }
    }

    // Groups: 0 = sounds, 1 = themes, 2 = favourites
    fun addSound(context: Context, type: Int, group: Int, strFileName: String) {
        // A group outside 0 to 2 adds nothing.
        when (group) {
            0 -> addPlayerToList(context, m_arrSoundPlayer, type, strFileName)
            1 -> addPlayerToList(context, m_arrThemePlayer, type, strFileName)
            2 -> addPlayerToList(context, m_arrFavPlayer, type, strFileName)
        }
    }

    private fun addPlayerToList(context: Context, list: MutableList<BasePlayer>, type: Int, fileName: String) {
        // Duplicate fileNames are ignored, which keeps at most one player per name and lets
        // removeFromList find a single match.
        val exists = list.any { it.fileName == fileName }
        if (!exists) {
            // For fileName "rain.ogg" the path becomes the temp directory plus "/rain.ogg".
            val path = DeviceUtils.getTempDirPath(context) + "/" + fileName
            val player = createPlayer(context, type, path)
            player.fileName = fileName
            player.path = path
            list.add(player)
        }
    }

    fun startGroup(group: Int): Boolean {
        return when (group) {
            0 -> startAll(m_arrSoundPlayer)
            1 -> startAll(m_arrThemePlayer)
            2 -> startAll(m_arrFavPlayer)
            else -> false
        }
    }

    fun stopGroup(group: Int): Boolean {
        return when (group) {
            0 -> stopAll(m_arrSoundPlayer)
            1 -> stopAll(m_arrThemePlayer)
            2 -> stopAll(m_arrFavPlayer)
            else -> false
        }
    }

    fun removeSound(group: Int, strFileName: String): Boolean {
        return when (group) {
            0 -> removeFromList(m_arrSoundPlayer, strFileName)
            1 -> removeFromList(m_arrThemePlayer, strFileName)
            2 -> removeFromList(m_arrFavPlayer, strFileName)
            else -> false
        }
    }

    fun clearGroup(group: Int): Boolean {
        return when (group) {
            0 -> clearList(m_arrSoundPlayer)
            1 -> clearList(m_arrThemePlayer)
            2 -> clearList(m_arrFavPlayer)
            else -> false
        }
    }

    private fun startAll(list: MutableList<BasePlayer>): Boolean {
        return try {
            // Only players whose isPrepared() is false are started, so calling startGroup twice
            // does not restart sounds already running. An exception ends the loop, leaves later
            // players unstarted and returns false.
            for (i in list.indices) {
                if (!list[i].isPrepared()) {
                    list[i].start()
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun stopAll(list: MutableList<BasePlayer>): Boolean {
        return try {
            for (i in list.indices) {
                // pause() is called on every player; a player that is not playing returns false,
                // and that result is ignored here.
                list[i].pause()
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun removeFromList(list: MutableList<BasePlayer>, fileName: String): Boolean {
        return try {
            var index = -1
            for (i in list.indices) {
                if (list[i].fileName == fileName) {
                    list[i].pause()
                    list[i].release()
                    index = i
                }
            }
            // index keeps the last match, and with unique fileNames that is the only one. The
            // method returns true even when no player matched.
            if (index >= 0) {
                list[index].state = 4
                list.removeAt(index)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun clearList(list: MutableList<BasePlayer>): Boolean {
        return try {
            // Walks from the end so that removeAt(i) never shifts an element not yet visited: with
            // three players it removes index 2, then 1, then 0.
            for (i in list.indices.reversed()) {
                list[i].pause()
                list[i].release()
                list[i].state = 4
                list.removeAt(i)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Unlike the other group methods, any group other than 0 or 1 falls through to the favourites
     * list instead of failing. The live list is returned, so changes made by the caller affect the
     * manager.
     */
    fun getPlayerList(group: Int): MutableList<BasePlayer> {
        return when (group) {
            0 -> m_arrSoundPlayer
            1 -> m_arrThemePlayer
            else -> m_arrFavPlayer
        }
    }

}
