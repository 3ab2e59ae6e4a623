// Stand-in for ActiveAndroid, which no registry here serves: only what the apps call.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a query: new Select().from(Type.class)...
 */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
