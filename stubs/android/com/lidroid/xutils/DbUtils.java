// Stand-in for xUtils 2's DbUtils: a small ORM over android.database.sqlite, one table per entity class.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Columns: every non-static, non-transient declared field of type String or int (the types the app's entities
 * keep). The field named id is the key: an int is autoincremented (left out when 0 and set back after the
 * insert), a String is kept as given and a save replaces the row with the same id.
 */
public class DbUtils {

    /**
     * Only String and int fields become columns in this stub; xUtils also maps long, boolean,
     * double, Date and other types.
     */
    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class);

    private final SQLiteDatabase db;
    private boolean allowTransaction;
    private boolean debug;

    /**
     * Empty in this stub; in xUtils it carries the database name, version and upgrade listener.
     */
    public static class DaoConfig {
    }

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    public void configDebug(boolean debug) {
        this.debug = debug;
    }

    public void save(Object entity) throws DbException {
        try {
            insert(entity);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (allowTransaction) {
            db.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                insert(entity);
            }
            if (allowTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (allowTransaction) {
                db.endTransaction();
            }
        }
    }

    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        try {
            String table = createTable(entity.getClass());
            // With no column names this stub builds a SET with nothing after it, which SQLite
            // rejects and which surfaces as a DbException; xUtils updates every column then.
            List<String> names = Arrays.asList(columns);
            StringBuilder sql = new StringBuilder("UPDATE " + table + " SET ");
            List<Object> args = new ArrayList<>();
            for (Field field : columns(entity.getClass())) {
                if (names.contains(field.getName())) {
                    sql.append(args.isEmpty() ? "\"" : ", \"").append(field.getName()).append("\" = ?");
                    args.add(field.get(entity));
                }
            }
            sql.append(" WHERE ").append(where.getSql());
            args.addAll(Arrays.asList(where.getArgs()));
            SQLiteStatement statement = statement(sql.toString(), args);
            statement.executeUpdateDelete();
            statement.close();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        List<T> list = new ArrayList<>();
        try {
            Cursor cursor = query("SELECT * FROM " + createTable(entityType) + " ORDER BY rowid", new String[0]);
            try {
                while (cursor.moveToNext()) {
                    list.add(read(cursor, entityType));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        try {
            Cursor cursor = first(selector);
            try {
                return cursor.moveToNext() ? (T) read(cursor, selector.getEntityType()) : null;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
        try {
            Cursor cursor = first(selector.getSelector());
            try {
                // Returns a DbModel with no column values, unlike xUtils, whose DbModel holds the
                // row's values.
                return cursor.moveToNext() ? new DbModel() : null;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            String table = createTable(entity.getClass());
            Field key = entity.getClass().getDeclaredField("id");
            key.setAccessible(true);
            List<Object> args = new ArrayList<>();
            args.add(key.get(entity));
            SQLiteStatement statement = statement("DELETE FROM " + table + " WHERE \"id\" = ?", args);
            statement.executeUpdateDelete();
            statement.close();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            SQLiteStatement statement = statement("DELETE FROM " + createTable(entityType), new ArrayList<>());
            statement.executeUpdateDelete();
            statement.close();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try {
            Cursor cursor = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName(entityType)});
            try {
                return cursor.moveToNext() && cursor.getInt(0) > 0;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void insert(Object entity) throws Exception {
        String table = createTable(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        Field key = null;
        boolean replace = false;
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            if (field.getName().equals("id")) {
                replace = field.getType() == String.class;
                if (!replace && (Integer) value == 0) {
                    key = field;
                    continue;
                }
            }
            names.append(args.isEmpty() ? "\"" : ", \"").append(field.getName()).append('"');
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(value);
        }
        // INSERT OR REPLACE for a String id differs from xUtils' save, a plain INSERT that fails
        // on a duplicate key; xUtils replaces only in replace and saveOrUpdate.
        SQLiteStatement statement = statement("INSERT" + (replace ? " OR REPLACE" : "") + " INTO " + table
                + " (" + names + ") VALUES (" + marks + ")", args);
        long rowId = statement.executeInsert();
        statement.close();
        // Writing the new row id back is what xUtils does in saveBindingId, not in save.
        if (key != null) {
            key.set(entity, (int) rowId);
        }
    }

    private Cursor first(Selector selector) throws Exception {
        WhereBuilder where = selector.getWhere();
        return query("SELECT * FROM " + createTable(selector.getEntityType())
                        + (where == null ? "" : " WHERE " + where.getSql()) + " ORDER BY rowid LIMIT 1",
                where == null ? new String[0] : where.getArgs());
    }

    private <T> T read(Cursor cursor, Class<T> entityType) throws Exception {
        Constructor<T> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (Field field : columns(entityType)) {
            int i = cursor.getColumnIndexOrThrow(field.getName());
            if (field.getType() == String.class) {
                field.set(entity, cursor.getString(i));
            } else if (!cursor.isNull(i)) {
                field.set(entity, cursor.getInt(i));
            }
        }
        return entity;
    }

    private String createTable(Class<?> entityType) {
        String table = tableName(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        List<Field> fields = columns(entityType);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            boolean text = field.getType() == String.class;
            sql.append(i == 0 ? "\"" : ", \"").append(field.getName()).append(text ? "\" TEXT" : "\" INTEGER");
            if (field.getName().equals("id")) {
                sql.append(text ? " PRIMARY KEY" : " PRIMARY KEY AUTOINCREMENT");
            }
        }
        debug(sql.append(')').toString());
        db.execSQL(sql.toString());
        return table;
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && TYPES.contains(field.getType())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private SQLiteStatement statement(String sql, List<Object> args) {
        debug(sql);
        SQLiteStatement statement = db.compileStatement(sql);
        for (int i = 0; i < args.size(); i++) {
            DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
        }
        return statement;
    }

    private Cursor query(String sql, String[] args) {
        debug(sql);
        return db.rawQuery(sql, args);
    }

    private void debug(String sql) {
        if (debug) {
            Log.d("DbUtils", sql);
        }
    }
}
