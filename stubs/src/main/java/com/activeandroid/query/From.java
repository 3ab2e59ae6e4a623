// Stand-in for ActiveAndroid, which no registry here serves: only what the apps call.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * The rest of a query on one table; where's values are bound as parameters.
 */
public final class From {

    private final Class<? extends Model> mType;
    private String mWhere;
    private final List<String> mArguments = new ArrayList<>();
    private String mOrderBy;
    private Integer mLimit;

    From(Class<? extends Model> type) {
        mType = type;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        for (Object arg : args) {
            mArguments.add(String.valueOf(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ")
                .append(mType.getAnnotation(Table.class).name());
        if (mWhere != null) sql.append(" WHERE ").append(mWhere);
        if (mOrderBy != null) sql.append(" ORDER BY ").append(mOrderBy);
        if (mLimit != null) sql.append(" LIMIT ").append(mLimit);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(),
                mArguments.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                // Every row gets a new instance here, unlike ActiveAndroid, which reuses the
                // cached instance for an id it already holds.
                T row = (T) mType.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = limit(1).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
