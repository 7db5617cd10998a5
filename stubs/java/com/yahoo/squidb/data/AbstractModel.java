// Stands in for SquiDB's com.yahoo.squidb.data.AbstractModel: a row's values with typed get/set.
package com.yahoo.squidb.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.yahoo.squidb.sql.Property;

public abstract class AbstractModel implements Cloneable {

    ValuesStorage values = newValuesStorage();

    /**
     * Values returned for columns that were neither set nor read.
     */
    public abstract ValuesStorage getDefaultValues();

    public ValuesStorage newValuesStorage() {
        return new ValuesStorage(new ContentValues());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Property<T> property) {
        String name = property.getName();
        return (T) (values.values.containsKey(name) ? values.values.get(name) : getDefaultValues().values.get(name));
    }

    public <T> void set(Property<T> property, T value) {
        values.put(property.getName(), value);
    }

    /**
     * Replaces this model's values with the cursor's current row.
     */
    public void readPropertiesFromCursor(SquidCursor<?> cursor) {
        values = newValuesStorage();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            int type = cursor.getType(i);
            values.put(cursor.getColumnName(i), type == Cursor.FIELD_TYPE_NULL ? null
                    : type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i) : cursor.getString(i));
        }
    }

    /**
     * A copy of this model with its own values.
     */
    public AbstractModel cloneModel() {
        try {
            AbstractModel copy = (AbstractModel) super.clone();
            copy.values = new ValuesStorage(new ContentValues(values.values));
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
