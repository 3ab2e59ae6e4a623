// Stand-in for ActiveAndroid, which no registry here serves: only what the apps call.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.content.ContentProvider;

import java.lang.reflect.Field;

/**
 * A row of the table named by the subclass's @Table; its @Column fields are the row's values.
 * Has no field called id, so that subclasses may have one.
 */
public abstract class Model {

    private Long mId;

    /**
     * Inserts the row, or updates it by its local key once it has one, and tells the
     * provider's observers.
     */
    public final void save() {
        Table table = getClass().getAnnotation(Table.class);
        ContentValues values = new ContentValues();
        try {
            for (Field field : getClass().getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) continue;
                field.setAccessible(true);
                Object value = field.get(this);
                if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
                values.put(column.name(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(table.name(), null, values);
        } else {
            ActiveAndroid.getDatabase().update(table.name(), values, table.id() + "=?",
                    new String[]{mId.toString()});
        }
        ActiveAndroid.getContext().getContentResolver()
                .notifyChange(ContentProvider.createUri(getClass(), mId), null);
    }

    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(getClass().getAnnotation(Table.class).id()));
        try {
            for (Field field : getClass().getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) continue;
                int index = cursor.getColumnIndexOrThrow(column.name());
                Class<?> type = field.getType();
                Object value;
                if (cursor.isNull(index)) value = null;
                else if (type == String.class) value = cursor.getString(index);
                else if (type == Boolean.class || type == boolean.class) value = cursor.getInt(index) != 0;
                else if (type == long.class || type == Long.class) value = cursor.getLong(index);
                else if (type == float.class || type == Float.class) value = cursor.getFloat(index);
                else if (type == double.class || type == Double.class) value = cursor.getDouble(index);
                else value = cursor.getInt(index);
                if (value != null || !type.isPrimitive()) {
                    field.setAccessible(true);
                    field.set(this, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
