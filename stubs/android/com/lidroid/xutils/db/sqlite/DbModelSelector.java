// Stand-in for xUtils 2's DbModelSelector: a Selector whose row DbUtils returns as a DbModel.
package com.lidroid.xutils.db.sqlite;

public class DbModelSelector {

    private final Selector selector;

    private DbModelSelector(Class<?> entityType) {
        selector = Selector.from(entityType);
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(entityType);
    }

    public DbModelSelector where(String column, String op, Object value) {
        selector.where(column, op, value);
        return this;
    }

    public Selector getSelector() {
        return selector;
    }
}
