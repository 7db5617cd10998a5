// Stands in for SquiDB's com.yahoo.squidb.data.SquidCursor: query rows that a model reads from.
package com.yahoo.squidb.data;

import android.database.Cursor;
import android.database.CursorWrapper;

public class SquidCursor<T extends AbstractModel> extends CursorWrapper {

    SquidCursor(Cursor cursor) {
        super(cursor);
    }
}
