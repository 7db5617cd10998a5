// Stands in for SquiDB's com.yahoo.squidb.data.TableModel: a model stored in a table with a row id.
package com.yahoo.squidb.data;

import com.yahoo.squidb.sql.Property;

public abstract class TableModel extends AbstractModel {

    public abstract Property.LongProperty getIdProperty();

    public TableModel setRowId(long id) {
        set(getIdProperty(), id);
        return this;
    }

    /**
     * 0 while the model has not been saved.
     */
    public long getRowId() {
        Long id = get(getIdProperty());
        return id == null ? 0 : id;
    }
}
