/*
 * Opens a SQLite database at schema version 2 that holds a key-value table named store, and reads
 * single values from it or from other tables with the same key and value columns. Reads never
 * throw: any failure yields null, and on a SQLite error the database file is deleted.
 */
package app.device

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import ir.dorravo.utils.log.Mlog
import java.io.File
import javax.inject.Inject

class StoreDbHelper @Inject constructor(
    context: Context,
    dbName: String
) :
    SQLiteOpenHelper(context.applicationContext, dbName, null, 2) {

    private val databaseFile: File =
        context.applicationContext.getDatabasePath(dbName)

    override fun onCreate(db: SQLiteDatabase) {
        // Key is the primary key, so each key holds at most one value.
        db.execSQL("CREATE TABLE IF NOT EXISTS store ( key TEXT PRIMARY KEY NOT NULL, value TEXT);")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A downgrade, or any upgrade past version 1, drops the store table and recreates it
        // empty, losing stored values.
        when {
            oldVersion > newVersion -> {
                Mlog.error("Utils", "Database onUpgrade called with invalid oldVersion and newVersion")
                db.execSQL("DROP TABLE IF EXISTS store")
                onCreate(db)
            }
            newVersion <= 1 -> return
            else -> {
                db.execSQL("DROP TABLE IF EXISTS store")
                onCreate(db)
            }
        }
    }

    @Synchronized
    fun getValue(tableName: String, key: String): Any? {
        var cursor: Cursor? = null
        val database: SQLiteDatabase
        try {
            database = this.readableDatabase
        } catch (e: Throwable) {
            return null
        }

        try {
            cursor = database.query(
                tableName, arrayOf("key", "value"),
                "key = ?", arrayOf(key), null, null, null, null
            )!!
            return if (cursor.moveToFirst()) {
                // Only the store table yields text; any other table's value column is read as a
                // long.
                if (tableName == "store") {
                    cursor.getString(1)
                } else {
                    cursor.getLong(1)
                }
            } else null
        } catch (e: Exception) {
            val message = e.message
            // Missing-table errors and errors without a message return null without logging.
            if (message != null && !message.contains("no such table")) {
                Mlog.error("Utils", "getValue from $tableName failed", e)
                if (e is SQLiteException || e is StackOverflowError) {
                    try {
                        databaseFile.delete()
                    } catch (se: SecurityException) {
                        Mlog.error("Utils", "Database delete failed", se)
                    }
                }
            }
        } catch (e: Throwable) {
        } finally {
            try {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            } catch (e: Throwable) {
                // Completely ignored
            }
        }
        return null
    }

}
