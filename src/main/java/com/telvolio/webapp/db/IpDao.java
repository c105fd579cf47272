/*
 * Reads every row of DbHelper's ip table into IpEntry objects, ordered by id.
 */
package com.telvolio.webapp.db;

import android.database.Cursor;

import com.telvolio.webapp.db.entity.IpEntry;

import java.util.ArrayList;
import java.util.List;

public class IpDao {

    private final DbHelper dbHelper;

    public IpDao(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public List<IpEntry> queryAll() {
        List<IpEntry> entries = new ArrayList<IpEntry>();
        // The columns are asked for as id then ip, which is why the loop reads index 0 as a long
        // and index 1 as a string.
        Cursor cursor = dbHelper.getReadableDatabase().query(DbHelper.TABLE_IP,
                new String[]{"id", "ip"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                entries.add(new IpEntry(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            cursor.close();
        }
        return entries;
    }
}
