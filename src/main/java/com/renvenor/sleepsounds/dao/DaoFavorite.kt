/*
 * Stores named favorites in tb_favorite. readRow maps the columns in the order given by columns,
 * and loadByName, getAll and readRow share that mapping. insert lets SQLite choose the id and then
 * reads it back through lastInsertId. insertAll writes the ids as given, so rows can be put back
 * with their original keys. Each method catches its own exceptions and reports them as -1, false
 * or a log line rather than throwing.
 */
package com.renvenor.sleepsounds.dao

import android.content.Context
import android.database.Cursor
import android.util.Log
import com.renvenor.sleepsounds.model.arr.FavoriteArray
import com.renvenor.sleepsounds.model.vo.FavoriteVo

object DaoFavorite {
    private val TAG = DaoFavorite::class.java.simpleName
    private var tableName = "tb_favorite"
    /**
     * The order here must match the indexes 0 to 5 used in readRow.
     */
    private var columns = "fav_id, fav_name, sort_order, sound_count, create_time, update_time"
    /**
     * fav_id is left out so the database assigns it on insert.
     */
    private var insertColumns = "fav_name, sort_order, sound_count, create_time, update_time"

    private fun readRow(vo: FavoriteVo, cursor: Cursor) {
        try {
            vo.id = cursor.getInt(0)
            vo.name = cursor.getString(1)
            vo.sortOrder = cursor.getInt(2)
            vo.soundCount = cursor.getInt(3)
            vo.createTime = cursor.getString(4)
            vo.updateTime = cursor.getString(5)
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }

    /**
     * Returns true even when no row matches, and in that case vo is left untouched. It returns
     * false only when the query throws.
     */
    fun loadByName(context: Context, favName: String, vo: FavoriteVo): Boolean {
        val sql = "SELECT $columns FROM $tableName WHERE fav_name = ?;"
        return try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            db.rawQuery(sql, arrayOf(favName)).use { cursor ->
                if (cursor.moveToFirst()) {
                    readRow(vo, cursor)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns the new fav_id, or -1 if the insert or the id lookup fails.
     */
    fun insert(context: Context, vo: FavoriteVo): Int {
        val sql = "INSERT INTO $tableName ($insertColumns) VALUES(?, ?, ?, ?, ?)"
        var newId = -1
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            db.execSQL(sql, arrayOf<Any?>(vo.name, vo.sortOrder, vo.soundCount, vo.createTime, vo.updateTime))
            // last_insert_rowid reports the most recent insert on the connection, so it has to run
            // right after the insert, with no other insert in between.
            newId = lastInsertId(context)
        } catch (e: Exception) {
            e.printStackTrace()
            newId = -1
        }
        return newId
    }

    fun lastInsertId(context: Context): Int {
        var newId = -1
        // With FROM, the query returns one identical row per table row, so reading the first row
        // is enough. An empty table makes getInt throw, which gives -1.
        val sql = "SELECT last_insert_rowid() FROM $tableName;"
        val cursor: Cursor
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            cursor = db.rawQuery(sql, null)
            cursor.use {
                cursor.moveToFirst()
                newId = cursor.getInt(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            newId = -1
        }
        return newId
    }

    fun getAll(context: Context, ar: FavoriteArray) {
        // Sorted by highest fav_id first, so the rows the database numbered last come first.
        val sql = "SELECT $columns FROM $tableName ORDER BY fav_id DESC;"
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            db.rawQuery(sql, null).use { cursor ->
                while (cursor.moveToNext()) {
                    val vo = FavoriteVo()
                    readRow(vo, cursor)
                    ar.add(vo)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }

    fun deleteById(context: Context, id: Int): Boolean {
        return try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            // Returns true whether or not a row matched. It does not remove the favorite's rows in
            // tb_fav_sound; DaoFavoriteSound.deleteByFavoriteId does that.
            db.delete(tableName, "fav_id = $id", null)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Each row is inserted separately, with no transaction. A duplicate fav_id throws and ends the
     * loop, leaving the earlier rows inserted and the rest skipped.
     */
    fun insertAll(context: Context, ar: FavoriteArray) {
        var sql: String
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            val it = ar.iterator()
            while (it.hasNext()) {
                val vo = it.next()
                sql = "INSERT INTO $tableName ($columns) VALUES (?, ?, ?, ?, ?, ?);"
                db.execSQL(
                    sql,
                    arrayOf<Any?>(vo.id, vo.name, vo.sortOrder, vo.soundCount, vo.createTime, vo.updateTime)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
