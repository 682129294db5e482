package com.tormeren.app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * All methods lock on the same interned string literal, so every DAO instance, across all tasks,
 * serialises its database access on one monitor.
 */
public class DownloadDao
{
    private DownloadDbHelper dbHelper;
    
    /**
     * 传递上下文信息
     * @param context
     */
    public DownloadDao(final Context context) {
        this.dbHelper = new DownloadDbHelper(context);
    }
    
    /**
     * 更新指定线程已下载的大小
     * @param completeSize 已下载的大小
     * @param threadId 线程ID
     * @param packageName 包名
     */
    public void updateCompleteSize(final int threadId, final int completeSize, final String packageName) {
        // Each call opens and then closes the database, so concurrent download threads must not
        // interleave; the shared lock ensures this.
        synchronized ("synchronizedSignal") {
            final SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
            // Updates every row for that thread id and package; rows are assumed unique per thread
            // id within a package.
            readableDatabase.execSQL("update download_info set compelete_size=? where thread_id=? and packageName=?", new Object[] { completeSize, threadId, packageName });
            readableDatabase.close();
        }
    }
    
    /**
     * Inserts the rows one at a time with no transaction, so a failure partway leaves only some of
     * them stored.
     */
    public void insertAll(final List<DownloadInfo> list) {
        synchronized ("synchronizedSignal") {
            final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            for (final DownloadInfo info : list) {
                writableDatabase.execSQL("insert into download_info(thread_id,start_pos, end_pos,compelete_size,url,packageName) values (?,?,?,?,?,?)", new Object[] { info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompleteSize(), info.getUrl(), info.getPackageName() });
            }
            writableDatabase.close();
        }
    }
    
    /**
     * Returns true when the package has no stored rows, and also when the query throws, so a
     * database error is treated as a new download.
     */
    public boolean hasNoTasks(final String packageName) {
        synchronized ("synchronizedSignal") {
            try {
                final SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
                final Cursor cursor = readableDatabase.rawQuery("select count(*)  from download_info where packageName=?", new String[] { packageName });
                cursor.moveToFirst();
                final int count = cursor.getInt(0);
                cursor.close();
                readableDatabase.close();
                if (count == 0) {
                    return true;
                }
                return false;
            }
            catch (Exception ex) {
                return true;
            }
        }
    }
    
    /**
     * Returns an empty list for an unknown package; row order is whatever SQLite returns.
     */
    public List<DownloadInfo> queryByPackage(final String packageName) {
        synchronized ("synchronizedSignal") {
            final List<DownloadInfo> list = new ArrayList<DownloadInfo>();
            final SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
            final Cursor cursor = readableDatabase.rawQuery("select thread_id, start_pos, end_pos,compelete_size,url,packageName from download_info where packageName=?", new String[] { packageName });
            while (cursor.moveToNext()) {
                list.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5)));
            }
            cursor.close();
            readableDatabase.close();
            return list;
        }
    }
    
    /**
     * Removes every thread row for the package; afterwards the next start() treats it as a new
     * download.
     */
    public void deleteByPackage(final String packageName) {
        synchronized ("synchronizedSignal") {
            final SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
            readableDatabase.delete("download_info", "packageName=?", new String[] { packageName });
            readableDatabase.close();
        }
    }
}
