/*
 * Reads rows of tb_sound through the shared AsmrDatabaseHelper and copies each one into a SoundVo.
 * Both public loaders query only rows with run_state = 1, open the helper's database and pass each
 * matching cursor row to fillFromCursor, which maps columns by position. loadBySoundId fills an
 * object the caller supplies from the first match only. getAll appends one new SoundVo per row to
 * the caller's SoundArray, sorted by sort_order. Neither method returns a value: errors are
 * logged, and the caller's object or array keeps whatever was filled before the failure.
 */
package com.renvenor.sleepsounds.dao

import android.content.Context
import android.database.Cursor
import android.util.Log

import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.model.vo.SoundVo

object DaoSound {
    private val TAG = DaoSound::class.java.simpleName
    private var TABLE_NAME ="tb_sound"

    // Columns are read in table order; double quotes are stripped from text values.
    private fun fillFromCursor(vo: SoundVo, cursor: Cursor) {
        try {
            // The index advances once per read, so the field order here must match the table's
            // column order exactly, and inserting a column into the table shifts every later
            // field. The five integers come first, which makes title column 5, extra column 20 and
            // titleEn column 21.
            var i:Int = 0
            vo.id = cursor.getInt(i++)
            vo.position = cursor.getInt(i++)
            vo.duration = cursor.getInt(i++)
            vo.soundId = cursor.getInt(i++)
            vo.sortOrder = cursor.getInt(i++)

            vo.title = cursor.getString(i++).replace("\"", "")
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
            vo.titleEn = cursor.getString(i++).replace("\"", "")
            // Added after title_en: the category and the name in each app language (codes 1..15).
            vo.categoryId = cursor.getInt(i++)
            vo.nameLang1 = cursor.getString(i++).replace("\"", "")
            vo.nameLang2 = cursor.getString(i++).replace("\"", "")
            vo.nameLang3 = cursor.getString(i++).replace("\"", "")
            vo.nameLang4 = cursor.getString(i++).replace("\"", "")
            vo.nameLang5 = cursor.getString(i++).replace("\"", "")
            vo.nameLang6 = cursor.getString(i++).replace("\"", "")
            vo.nameLang7 = cursor.getString(i++).replace("\"", "")
            vo.nameLang8 = cursor.getString(i++).replace("\"", "")
            vo.nameLang9 = cursor.getString(i++).replace("\"", "")
            vo.nameLang10 = cursor.getString(i++).replace("\"", "")
            vo.nameLang11 = cursor.getString(i++).replace("\"", "")
            vo.nameLang12 = cursor.getString(i++).replace("\"", "")
            vo.nameLang13 = cursor.getString(i++).replace("\"", "")
            vo.nameLang14 = cursor.getString(i++).replace("\"", "")
            vo.nameLang15 = cursor.getString(i++).replace("\"", "")
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }

    /**
     * Fills vo in place from the first active row with the given sound_id. If no row matches, vo
     * is left unchanged.
     */
    fun loadBySoundId(context: Context, soundId: Int, vo: SoundVo) {
        val sql = "SELECT * FROM " +TABLE_NAME + " WHERE sound_id = " + soundId + " AND run_state = 1;"
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            // use closes the cursor when the block ends, even when the mapping throws.
            db.rawQuery(sql, null).use { cur ->
                if (cur.moveToFirst()) {
                    fillFromCursor(vo, cur)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }

    /**
     * Appends rather than replaces, so calling it twice on the same array adds each active sound
     * twice.
     */
    fun getAll(context: Context, soundArray: SoundArray) {
        val sql = "SELECT * FROM " + TABLE_NAME +" WHERE run_state = 1 ORDER BY sort_order ASC;"
        try {
            val dbHelper = AsmrDatabaseHelper.getInstance(context)
            val db = dbHelper.writableDatabase
            db.rawQuery(sql, null).use { cur ->
                while (cur.moveToNext()) {
                    val vo = SoundVo()
                    fillFromCursor(vo, cur)
                    soundArray.add(vo)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAll exception1 : " + e.message)
        }
    }
}
