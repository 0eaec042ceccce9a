/*
 * Stores the sounds that belong to each favorite in tb_fav_sound, one row per sound with its order
 * and volume. readRow maps the columns in the order given by columns. The write and filter methods
 * build SQL by concatenating the integer values instead of binding them. getByFavoriteId and
 * deleteByFavoriteId select rows by fav_id, which links each row to a tb_favorite entry.
 */
package com.renvenor.sleepsounds.dao

import android.content.Context
import android.database.Cursor
import android.util.Log
import com.renvenor.sleepsounds.model.arr.FavoriteSoundArray
import com.renvenor.sleepsounds.model.vo.FavoriteSoundVo

object DaoFavoriteSound {
    private val TAG = DaoFavoriteSound::class.java.simpleName
    private var tableName = "tb_fav_sound"
    private var columns = "fav_sound_id, fav_id, sound_id, sort_order, volume"
    private var insertColumns = "fav_id, sound_id, sort_order, volume"

    /**
     * Indexes 0 to 4 follow the order of columns, and all five fields are read as integers.
     */
    private fun readRow(vo: FavoriteSoundVo, cursor: Cursor) {
        try {
            vo.id = cursor.getInt(0)
            vo.favId = cursor.getInt(1)
            vo.soundId = cursor.getInt(2)
            vo.sortOrder = cursor.getInt(3)
            vo.volume = cursor.getInt(4)
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }

    /**
     * Builds a literal statement; favId 3, soundId 12, sortOrder 0 and volume 80 give VALUES(3,
     * 12, 0, 80). fav_sound_id is assigned by the database, and failures are only printed, with no
     * result returned.
     */
    fun insert(context: Context, vo: FavoriteSoundVo) {
        val sql = "INSERT INTO " + tableName + " (" + insertColumns + ") VALUES(" +
                vo.favId + ", " +
                vo.soundId + ", " +
                vo.sortOrder + ", " +
                vo.volume + ")"
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            db.execSQL(sql)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAll(context: Context, ar: FavoriteSoundArray) {
        // Highest sort_order comes first. Rows are appended to ar without clearing it.
        val sql = "SELECT $columns FROM $tableName ORDER BY sort_order DESC;"
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            db.rawQuery(sql, null).use { cursor ->
                while (cursor.moveToNext()) {
                    val vo = FavoriteSoundVo()
                    readRow(vo, cursor)
                    ar.add(vo)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only rows of the given favorite are appended, highest sort_order first. An exception is
     * logged, and the rows read before it are kept.
     */
    fun getByFavoriteId(context: Context, favId: Int, ar: FavoriteSoundArray) {
        val sql = "SELECT $columns FROM $tableName WHERE fav_id = $favId ORDER BY sort_order DESC;"
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            db.rawQuery(sql, null).use { cursor ->
                while (cursor.moveToNext()) {
                    val vo = FavoriteSoundVo()
                    readRow(vo, cursor)
                    ar.add(vo)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }

    fun deleteByFavoriteId(context: Context, favId: Int): Boolean {
        return try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            // Removes every sound row of the favorite and returns true even when none existed.
            db.delete(tableName, "fav_id = $favId", null)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Writes fav_sound_id explicitly, so a duplicate id throws. That ends the loop and leaves the
     * earlier rows inserted.
     */
    fun insertAll(context: Context, ar: FavoriteSoundArray) {
        var sql: String
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            val it = ar.iterator()
            while (it.hasNext()) {
                val vo = it.next()
                sql = ("INSERT INTO " + tableName + " (" + columns + ") VALUES (" +
                        vo.id + ", " +
                        vo.favId + ", " +
                        vo.soundId + ", " +
                        vo.sortOrder + ", " +
                        vo.volume + ")")
                db.execSQL(sql)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
