/*
 * Loads the active rows of tb_theme, ordered by sort_order, into a ThemeArray the caller supplies.
 * getAll runs the query on the database from AsmrDatabaseHelper and creates one ThemeVo per row,
 * and fillFromCursor maps each row by column position. Failures are logged, and rows already added
 * stay in the array.
 */
package com.renvenor.sleepsounds.dao

import android.content.Context
import android.database.Cursor
import android.util.Log

import com.renvenor.sleepsounds.model.arr.ThemeArray
import com.renvenor.sleepsounds.model.vo.ThemeVo

object DaoTheme {
    private val TAG = DaoTheme::class.java.simpleName
    private var TABLE_NAME = "tb_theme"

    // Columns are read in table order; double quotes are stripped from text values.
    private fun fillFromCursor(vo: ThemeVo, cursor: Cursor) {
        try {
            // Unlike the sound table, title is column 3 here, between duration and sortOrder, so
            // this mapper cannot reuse the sound column order. extra is column 19, and the fifteen
            // titles fill columns 20 to 34.
            var i:Int = 0
            vo.id = cursor.getInt(i++)
            vo.position = cursor.getInt(i++)
            vo.duration = cursor.getInt(i++)
            vo.title = cursor.getString(i++).replace("\"", "")
            vo.sortOrder = cursor.getInt(i++)

            vo.subtitle = cursor.getString(i++).replace("\"", "")
            vo.imageUrl = cursor.getString(i++).replace("\"", "")
            vo.thumbUrl = cursor.getString(i++).replace("\"", "")
            vo.audioUrl = cursor.getString(i++).replace("\"", "")
            vo.iconUrl = cursor.getString(i++).replace("\"", "")
            vo.bgUrl = cursor.getString(i++).replace("\"", "")
            vo.colorHex = cursor.getString(i++).replace("\"", "")
            vo.description = cursor.getString(i++).replace("\"", "")
            vo.descriptionEn = cursor.getString(i++).replace("\"", "")
            vo.tag = cursor.getString(i++).replace("\"", "")
            vo.tagEn = cursor.getString(i++).replace("\"", "")
            vo.keyword = cursor.getString(i++).replace("\"", "")
            vo.fileName = cursor.getString(i++).replace("\"", "")
            vo.fileUrl = cursor.getString(i++).replace("\"", "")
            vo.extra = cursor.getString(i++).replace("\"", "")
            // Added after extra: the title in each app language (codes 1..15).
            vo.titleLang1 = cursor.getString(i++).replace("\"", "")
            vo.titleLang2 = cursor.getString(i++).replace("\"", "")
            vo.titleLang3 = cursor.getString(i++).replace("\"", "")
            vo.titleLang4 = cursor.getString(i++).replace("\"", "")
            vo.titleLang5 = cursor.getString(i++).replace("\"", "")
            vo.titleLang6 = cursor.getString(i++).replace("\"", "")
            vo.titleLang7 = cursor.getString(i++).replace("\"", "")
            vo.titleLang8 = cursor.getString(i++).replace("\"", "")
            vo.titleLang9 = cursor.getString(i++).replace("\"", "")
            vo.titleLang10 = cursor.getString(i++).replace("\"", "")
            vo.titleLang11 = cursor.getString(i++).replace("\"", "")
            vo.titleLang12 = cursor.getString(i++).replace("\"", "")
            vo.titleLang13 = cursor.getString(i++).replace("\"", "")
            vo.titleLang14 = cursor.getString(i++).replace("\"", "")
            vo.titleLang15 = cursor.getString(i++).replace("\"", "")
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }

    /**
     * Only rows with run_state = 1 are read. The array is appended to and is not cleared first.
     */
    fun getAll(context: Context, themeArray: ThemeArray) {
        val sql = "SELECT * FROM " + TABLE_NAME + " WHERE run_state = 1 ORDER BY sort_order ASC;"
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            // use closes the cursor when the loop ends or an exception escapes it.
            db.rawQuery(sql, null).use { cur ->
                while (cur.moveToNext()) {
                    val vo = ThemeVo()
                    fillFromCursor(vo, cur)
                    themeArray.add(vo)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }
}
