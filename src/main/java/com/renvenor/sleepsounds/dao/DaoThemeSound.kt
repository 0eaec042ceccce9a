/*
 * Loads the sounds attached to one theme from tb_theme_sound, in sort_order, into a
 * ThemeSoundArray the caller supplies. getByThemeId queries by theme_id with no run_state filter
 * and maps each row through fillFromCursor, using fixed column indexes 0 to 7.
 */
package com.renvenor.sleepsounds.dao

import android.content.Context
import android.database.Cursor
import android.util.Log

import com.renvenor.sleepsounds.model.arr.ThemeSoundArray
import com.renvenor.sleepsounds.model.vo.ThemeSoundVo

object DaoThemeSound {
    private val TAG = DaoThemeSound::class.java.simpleName
    private var TABLE_NAME = "tb_theme_sound"

    /**
     * Text columns are copied as stored, without the quote stripping the other mappers apply. A
     * failed read is caught without logging and leaves the remaining fields as they were.
     */
    private fun fillFromCursor(vo: ThemeSoundVo, cursor: Cursor) {
        try {
            vo.id = cursor.getInt(0)
            vo.position = cursor.getInt(1)
            vo.duration = cursor.getInt(2)
            vo.themeId = cursor.getInt(3)
            vo.sortOrder = cursor.getInt(4)
            vo.fileName = cursor.getString(5)
            vo.fileUrl = cursor.getString(6)
            // The stored volume is a progress, 0..BasePlayer.maxVolume.
            vo.volume = cursor.getInt(7)
        } catch (e: Exception) {
        }
    }

    /**
     * Appends one ThemeSoundVo per matching row. A themeId with no rows adds nothing.
     */
    fun getByThemeId(context: Context, themeId: Int, themeSoundArray: ThemeSoundArray) {
        val sql = "SELECT * FROM " + TABLE_NAME + " WHERE theme_id = $themeId ORDER BY sort_order ASC;"
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            db.rawQuery(sql, null).use { cur ->
                while (cur.moveToNext()) {
                    val vo= ThemeSoundVo()
                    fillFromCursor(vo, cur)
                    themeSoundArray.add(vo)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }
}
