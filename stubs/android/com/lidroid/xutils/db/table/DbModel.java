// Stand-in for xUtils 2's DbModel: one row's values by column name.
package com.lidroid.xutils.db.table;

import java.util.Map;

public class DbModel {

    private final Map<String, String> values;

    public DbModel(Map<String, String> values) {
        this.values = values;
    }
}
