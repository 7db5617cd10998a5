// Stands in for SquiDB's com.yahoo.squidb.data.ValuesStorage: column values by column name.
package com.yahoo.squidb.data;

import android.content.ContentValues;

public class ValuesStorage {

    final ContentValues values;

    ValuesStorage(ContentValues values) {
        this.values = values;
    }

    /**
     * Columns are INTEGER (Long) or TEXT (String); null is stored as NULL.
     */
    public void put(String key, Object value) {
        if (value instanceof Long) {
            values.put(key, (Long) value);
        } else {
            values.put(key, (String) value);
        }
    }
}
