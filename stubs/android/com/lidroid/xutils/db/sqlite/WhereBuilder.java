// Stand-in for xUtils 2's WhereBuilder: one "column op ?" condition with its value bound as a parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    private final String sql;
    private final String[] args;

    private WhereBuilder(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        if (value == null) {
            return new WhereBuilder("\"" + column + "\" IS NULL", new String[0]);
        }
        return new WhereBuilder("\"" + column + "\" " + op + " ?", new String[]{String.valueOf(value)});
    }

    public String getSql() {
        return sql;
    }

    public String[] getArgs() {
        return args;
    }
}
