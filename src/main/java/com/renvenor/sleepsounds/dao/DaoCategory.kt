/*
 * Loads every sound category row into CategoryVo objects, ordered by sort_order, and appends them
 * to a caller-supplied CategoryArray. getAll runs SELECT * and hands each cursor row to readRow,
 * which copies the columns by position and strips double quotes from every text value. Because it
 * uses SELECT *, the column indexes in readRow must follow the table's physical column order.
 */
package com.renvenor.sleepsounds.dao

import android.content.Context
import android.database.Cursor
import android.util.Log
import com.renvenor.sleepsounds.model.arr.CategoryArray
import com.renvenor.sleepsounds.model.vo.CategoryVo

object DaoCategory {
    private val TAG = DaoCategory::class.java.simpleName
    private var tableName = "tb_sound_category"
    private const val EMPTY = ""

    /**
     * Copies columns 0 to 31 by position, with no names involved. If any column throws, for
     * example a null text value before replace is called, the later fields keep their defaults.
     * The partly filled object is still added by getAll.
     */
    private fun readRow(vo: CategoryVo, cursor: Cursor) {
        try {
            vo.id = cursor.getInt(0)
            vo.sortOrder = cursor.getInt(1)
            // Every double quote is removed, not only the outer pair, so "Rain" is stored as Rain.
            vo.name = cursor.getString(2).replace("\"", EMPTY)
            vo.imageUrl = cursor.getString(3).replace("\"", EMPTY)
            vo.soundUrl = cursor.getString(4).replace("\"", EMPTY)
            vo.thumbnail = cursor.getString(5).replace("\"", EMPTY)
            vo.iconUrl = cursor.getString(6).replace("\"", EMPTY)
            vo.title = cursor.getString(7).replace("\"", EMPTY)
            vo.subtitle = cursor.getString(8).replace("\"", EMPTY)
            vo.description = cursor.getString(9).replace("\"", EMPTY)
            vo.color = cursor.getString(10).replace("\"", EMPTY)
            vo.createTime = cursor.getString(11).replace("\"", EMPTY)
            vo.updateTime = cursor.getString(12).replace("\"", EMPTY)
            vo.status = cursor.getString(13).replace("\"", EMPTY)
            vo.extra1 = cursor.getString(14).replace("\"", EMPTY)
            vo.extra2 = cursor.getString(15).replace("\"", EMPTY)
            vo.extra3 = cursor.getString(16).replace("\"", EMPTY)
            // Added after extra3: the name in each app language (codes 1..15).
            vo.name1 = cursor.getString(17).replace("\"", EMPTY)
            vo.name2 = cursor.getString(18).replace("\"", EMPTY)
            vo.name3 = cursor.getString(19).replace("\"", EMPTY)
            vo.name4 = cursor.getString(20).replace("\"", EMPTY)
            vo.name5 = cursor.getString(21).replace("\"", EMPTY)
            vo.name6 = cursor.getString(22).replace("\"", EMPTY)
            vo.name7 = cursor.getString(23).replace("\"", EMPTY)
            vo.name8 = cursor.getString(24).replace("\"", EMPTY)
            vo.name9 = cursor.getString(25).replace("\"", EMPTY)
            vo.name10 = cursor.getString(26).replace("\"", EMPTY)
            vo.name11 = cursor.getString(27).replace("\"", EMPTY)
            vo.name12 = cursor.getString(28).replace("\"", EMPTY)
            vo.name13 = cursor.getString(29).replace("\"", EMPTY)
            vo.name14 = cursor.getString(30).replace("\"", EMPTY)
            vo.name15 = cursor.getString(31).replace("\"", EMPTY)
        } catch (e: Exception) {
        }
    }

    /**
     * Appends to ar without clearing it. On an exception the error is logged, and rows added
     * before the failure stay in the array.
     */
    fun getAll(context: Context, ar: CategoryArray) {
        val sql = "SELECT * FROM $tableName ORDER BY sort_order ASC;"
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            // use closes the cursor even when a row read throws.
            db.rawQuery(sql, null).use { cursor ->
                while (cursor.moveToNext()) {
                    val vo = CategoryVo()
                    readRow(vo, cursor)
                    ar.add(vo)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }
}
