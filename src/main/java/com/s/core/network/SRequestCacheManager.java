/*
 * Keeps pending requests in a SQLite table and replays them. init must run first; before it, each
 * method finds no database and returns null or false, or does nothing. retryPendingRequests loads
 * the table's rows as SRequestCache objects and runs each one with a listener that deletes the row
 * on success. On failure the listener raises the stored retry count and deletes the row once the
 * count reaches maxRetry.
 */
package com.s.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SRequestCacheManager {

    private static SRequestCacheManager instance;
    private SQLiteOpenHelper dbHelper;
    /**
     * A row is dropped when a failure raises its count to this value: stored 4 plus one failure
     * gives 5 and deletes it, while stored 3 becomes 4 and the row is kept.
     */
    private int maxRetry = 5;

    private SRequestCacheManager() {
    }

    public static SRequestCacheManager getInstance() {
        if (instance == null) {
            instance = new SRequestCacheManager();
        }
        return instance;
    }

    private boolean isDatabaseReady() {
        // Opening the readable database can create the table on first use through onCreate.
        return dbHelper != null && dbHelper.getReadableDatabase() != null;
    }

    public void retryPendingRequests() {
        List<SRequestCache> requestList = loadCachedRequests();
        if (requestList != null) {
            for (SRequestCache requestCache : requestList) {
                retryRequest(requestCache);
            }
        }
    }

    public void init(Context context) {
        // Version 1 with an empty onUpgrade, so the table created in onCreate is the only schema.
        dbHelper = new SQLiteOpenHelper(context, "ht_game_proxy_request_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                String sql = "CREATE TABLE IF NOT EXISTS history (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)";
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public List<SRequestCache> loadCachedRequests() {
        if (isDatabaseReady()) {
            List<SRequestCache> result = new ArrayList<SRequestCache>();
            String tableName = "history";
            // Columns are then read by position, following the order of the CREATE statement:
            // req_id, http_mode, url, params, retry_count.
            Cursor cursor = dbHelper.getReadableDatabase().query(tableName, null, null, null, null, null, null);
            while (cursor.moveToNext()) { // 遍历查询结果集
                SRequestCache requestCache = new SRequestCache();
                requestCache.requestId = cursor.getString(0).trim(); // 请求 id
                requestCache.method = cursor.getInt(1); // 方式
                requestCache.url = cursor.getString(2).trim(); // 网址
                // parseParams rebuilds the map from the stored text, in the brace form its own
                // comment describes.
                requestCache.params = parseParams(cursor.getString(3).trim()); // 参数
                requestCache.retryCount = cursor.getInt(4); // 重试次数
                result.add(requestCache);
            }
            cursor.close();
            return result;
        } else {
            return null;
        }
    }

    // 根据string解析参数
    private Map<String, String> parseParams(String originalContent) {
        Map<String, String> params = new HashMap<String, String>();
        // This expects text in the form "{k=v, k2=v2}". Keys and values must not contain ',', keys
        // not '='; an entry without '=' (as in "{}") is skipped.
        String[] entries = originalContent.replace("{", "").replace("}", "").trim().split(",");

        for (String item : entries) {
            // A split limit of 2 keeps any further '=' in the value: "{a=1, b=x=y}" gives a mapped
            // to "1" and b mapped to "x=y".
            String[] values = item.split("=", 2);
            if (values.length == 2) {
                params.put(values[0].trim(), values[1].trim());
            }
        }

        return params;
    }

    public boolean deleteRequest(String requestId) {
        if (isDatabaseReady()) {
            // Returns false when the database isn't ready.
            return dbHelper.getReadableDatabase().delete("history", "req_id = ?", new String[]{requestId}) != -1;
        }
        return false;
    }

    public boolean updateRetryCount(String requestId, int retryCount) {
        if (isDatabaseReady()) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("retry_count", retryCount);
            // Only the stored row changes; the in-memory retryCount stays as it was, and the next
            // load reads the new value from the table.
            return db.update("history", values, "req_id = ?", new String[]{requestId}) != -1;
        }
        return false;
    }

    public void retryRequest(final SRequestCache cache) {
        if (cache != null) {
            // release cancels any call of this object that is still in flight before the object is
            // sent again.
            cache.release();
            cache.setListener(new SRequestListenner() {
                @Override
                public void onSuccess(String response) {
                    // 请求成功：删除
                    deleteRequest(cache.requestId);
                }

                @Override
                public void onError(int code, String msg) {
                    // 请求失败：updateRetryCount(+1)
                    int retryCount = cache.retryCount + 1;
                    if (retryCount >= maxRetry) {
                        deleteRequest(cache.requestId);
                    } else {
                        updateRetryCount(cache.requestId, retryCount);
                    }
                }
            });
            // Rows loaded from the table carry no client, so execute creates a new AsyncHttpClient
            // for each replay.
            cache.execute();
        }
    }

}
