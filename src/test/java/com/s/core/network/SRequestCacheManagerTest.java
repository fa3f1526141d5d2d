/*
 * Checks the resend of cached requests at init. The test writes three pending rows into the cache
 * database before initSdk, waits for the expected end state, and checks what the server received.
 * The row that succeeds is deleted, the failing row's retry count goes from 1 to 2, and the row
 * already at 4 retries is gone.
 */
package com.s.core.network;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.s.core.SdkTestBase;

import org.junit.Test;

import java.io.File;

public class SRequestCacheManagerTest extends SdkTestBase {

    @Test
    public void initResendsPendingRowsDeletingSuccessesAndCountingFailures() throws Exception {
        // The file name carries the project "game"; rows() opens the same file.
        File file = app.getDatabasePath("ht_game_proxy_request_cache.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE history (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)");
        String insert = "INSERT INTO history VALUES (?, ?, ?, ?, ?)";
        // The params column holds map text. "{a=1, b=2=}" is expected to arrive as a = "1" and b =
        // "2=", so each pair splits at its first '='.
        db.execSQL(insert, new Object[]{"sent", 2, server.url() + "cached", "{a=1, b=2=}", 0});
        // closedUrl makes this resend and the next one fail, since nothing listens there.
        db.execSQL(insert, new Object[]{"failing", 1, closedUrl() + "x", "{c=3}", 1});
        db.execSQL(insert, new Object[]{"last", 2, closedUrl() + "y", "{}", 4});
        db.close();

        initSdk();
        // Only "failing=2" should remain: "sent" deleted after success, "failing" counted up from
        // 1 to 2, and "last", at 4, removed after it fails again.
        await(() -> "failing=2".equals(rows()));
        assertEquals("/cached", server.lastPath);
        assertEquals("1", server.lastParams.get("a"));
        assertEquals("2=", server.lastParams.get("b"));
    }

    /**
     * Formats each row as id=count, joined by commas in query order, for example "failing=2".
     */
    private String rows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ht_game_proxy_request_cache.db").getPath(), null, 0);
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = db.rawQuery("SELECT req_id, retry_count FROM history", null)) {
            while (cursor.moveToNext()) {
                rows.append(rows.length() > 0 ? "," : "").append(cursor.getString(0)).append('=').append(cursor.getInt(1));
            }
        }
        db.close();
        return rows.toString();
    }
}
