/*
 * ActiveAndroid model for the Settings table, holding one integer Name column.
 */
package com.jallalio.howtogetrideofcellulite.app.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id="_id", name="Settings")
public class Setting extends Model {

    @Column(name = "Name")
    public int name;

}
