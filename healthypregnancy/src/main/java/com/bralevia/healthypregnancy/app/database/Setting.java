/*
 * ActiveAndroid model for the Settings table, with a single integer Name column.
 */
package com.bralevia.healthypregnancy.app.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Settings", id = "_id")
public class Setting extends Model {

    @Column(name = "Name")
    public int name;

}
