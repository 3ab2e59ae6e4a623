// Stand-in for ActiveAndroid, which no registry here serves: only what the apps call.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

/**
 * Opens the app's database and creates the tables of the models that the manifest's AA_MODELS
 * meta-data lists, separated by commas.
 */
public final class ActiveAndroid {

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
        // The database name is fixed in this stub; ActiveAndroid reads it from the AA_DB_NAME
        // meta-data and uses this name only as the default.
        sDatabase = sContext.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        try {
            ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(
                    sContext.getPackageName(), PackageManager.GET_META_DATA);
            // AA_MODELS must be set in this stub; ActiveAndroid scans the app for models when it
            // is absent.
            for (String name : info.metaData.getString("AA_MODELS").split(",")) {
                createTable(Class.forName(name.trim()));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void createTable(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name())
                .append(" (").append(table.id()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : type.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                Class<?> t = field.getType();
                String kind = t == String.class ? "TEXT"
                        : t == float.class || t == double.class ? "REAL" : "INTEGER";
                sql.append(", ").append(column.name()).append(' ').append(kind);
            }
        }
        sDatabase.execSQL(sql.append(')').toString());
    }

    public static Context getContext() {
        return sContext;
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }
}
