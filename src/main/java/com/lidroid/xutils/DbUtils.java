package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores plain Java objects in an SQLite database, one table per entity class.
 * <ul>
 * <li>Table name: the class's full name with '.' replaced by '_'.</li>
 * <li>Id: the field named {@code id} (or else {@code _id}), searched up the class hierarchy. An
 * int/long id is an auto-increment key: saving an entity whose id is 0 inserts a new row and
 * writes the new key back into the field. Any other id type is stored as given.</li>
 * <li>Columns: every other non-static, non-transient field of a simple type (primitives and
 * their boxes, String, Date, byte[]); fields of other types are not stored.</li>
 * <li>Tables are created on first save. Reading a table that does not exist yet gives null
 * (findAll, findFirst, findById) or 0 (count).</li>
 * </ul>
 * Entities need a no-argument constructor (it may be private).
 */
public class DbUtils {

    /** One instance per database file, so all DAOs on the same file share one connection. */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (creating it if needed) the database {@code dbName} in the folder {@code dbDir}. A
     * relative {@code dbDir} is taken inside the app's databases folder.
     */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
        // A relative dbDir is resolved against the parent of getDatabasePath(dbName), the app's
        // databases folder.
        File dir = new File(dbDir);
        if (!dir.isAbsolute()) {
            dir = new File(context.getDatabasePath(dbName).getParentFile(), dbDir);
        }
        File dbFile = new File(dir, dbName);
        // Keyed by absolute path, so dbDir given as relative or as its absolute form maps to the
        // same instance.
        String key = dbFile.getAbsolutePath();
        DbUtils dbUtils = INSTANCES.get(key);
        // An instance whose database has been closed is replaced, not returned.
        if (dbUtils == null || !dbUtils.database.isOpen()) {
            if (!dir.exists()) {
                // openOrCreateDatabase creates the file but not missing parent folders.
                dir.mkdirs();
            }
            dbUtils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(dbFile, null));
            INSTANCES.put(key, dbUtils);
        }
        return dbUtils;
    }

    /**
     * Inserts the entity, or replaces the row with the same id.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        Table table = Table.of(entity.getClass());
        try {
            createTableIfNotExist(table);
            // An auto-increment entity whose id is 0 or null gets a new row, and the key is
            // written back. Anything else is INSERT OR REPLACE keyed on the id.
            if (table.autoIncrement && table.idValue(entity) == null) {
                insertBindingId(table, entity);
            } else {
                // REPLACE deletes a row with the same id and inserts this one. Every column is in
                // the values, so the whole row is overwritten.
                database.insertWithOnConflict(quote(table.name), null, table.values(entity, true),
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (DbException e) {
            // Rethrown as is, so the catch below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Updates the entity's row. Named columns are written with their current values; with no
     * names, only the String columns are written (other types must be named, since a primitive's
     * default cannot be told from a real value).
     */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Table table = Table.of(entity.getClass());
        try {
            Object id = table.idValue(entity);
            if (id == null) {
                throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
            }
            // No table means no row to update; this returns without error.
            if (!tableIsExist(table)) {
                return;
            }
            ContentValues values = new ContentValues();
            if (updateColumnNames == null || updateColumnNames.length == 0) {
                for (Field field : table.columns.values()) {
                    // Only String columns are written by default. Unset primitives would otherwise
                    // overwrite stored values with 0 or false.
                    if (field.getType() == String.class) {
                        putValue(values, field.getName(), field.get(entity));
                    }
                }
            } else {
                for (String name : updateColumnNames) {
                    Field field = table.columns.get(name);
                    // An unknown name fails before anything is written.
                    if (field == null) {
                        throw new DbException("no column named " + name + " in " + table.name);
                    }
                    putValue(values, name, field.get(entity));
                }
            }
            // No String columns and no names gives empty values; the update is then skipped.
            if (values.size() > 0) {
                database.update(quote(table.name), values, quote(table.idField.getName()) + "=?",
                        new String[]{String.valueOf(toSqlValue(id))});
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Inserts every entity in one transaction; a failure stores none of them.
     */
    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    Table table = Table.of(entity.getClass());
                    createTableIfNotExist(table);
                    if (table.autoIncrement && table.idValue(entity) == null) {
                        insertBindingId(table, entity);
                    } else {
                        // Unlike saveOrUpdate, a duplicate id fails here and rolls back the whole
                        // batch.
                        database.insertOrThrow(quote(table.name), null, table.values(entity, true));
                    }
                }
                // Only reached when every insert succeeded. endTransaction without this mark rolls
                // everything back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        Table table = Table.of(entity.getClass());
        try {
            Object id = table.idValue(entity);
            if (id == null) {
                throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
            }
            // No table means nothing to delete.
            if (!tableIsExist(table)) {
                return;
            }
            database.delete(quote(table.name), quote(table.idField.getName()) + "=?",
                    new String[]{String.valueOf(toSqlValue(id))});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        Table table = Table.of(entityType);
        try {
            // Dropping a table that was never created is not an error. Table.of still needs the id
            // field and constructor.
            database.execSQL("DROP TABLE IF EXISTS " + quote(table.name));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * @return all rows, or null when the table has not been created yet
     */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null);
    }

    /**
     * @return the row whose id is {@code idValue}, or null
     */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Table table = Table.of(entityType);
        List<T> list = query(entityType, quote(table.idField.getName()) + "=?",
                new String[]{String.valueOf(toSqlValue(idValue))}, "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * @return the first row, or null when there is none
     */
    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> list = query(entityType, null, null, "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public long count(Class<?> entityType) throws DbException {
        Table table = Table.of(entityType);
        Cursor cursor = null;
        try {
            if (!tableIsExist(table)) {
                return 0;
            }
            cursor = database.rawQuery("SELECT COUNT(*) FROM " + quote(table.name), null);
            // COUNT(*) always returns one row; the 0 only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private <T> List<T> query(Class<T> entityType, String selection, String[] args, String limit)
            throws DbException {
        Table table = Table.of(entityType);
        Cursor cursor = null;
        try {
            if (!tableIsExist(table)) {
                return null;
            }
            // Rows are ordered by id, so findFirst gives the row with the lowest id.
            cursor = database.query(quote(table.name), null, selection, args, null, null,
                    quote(table.idField.getName()), limit);
            List<T> result = new ArrayList<T>();
            while (cursor.moveToNext()) {
                result.add(entityType.cast(table.read(cursor)));
            }
            return result;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void insertBindingId(Table table, Object entity) throws Exception {
        // The id is left out so SQLite assigns it. For an INTEGER PRIMARY KEY the returned row id
        // is that key.
        long rowId = database.insertOrThrow(quote(table.name), null, table.values(entity, false));
        Class<?> type = table.idField.getType();
        if (type == int.class || type == Integer.class) {
            // Field.set will not narrow a Long into an int field, so an int or Integer id gets an
            // int.
            table.idField.set(entity, (int) rowId);
        } else {
            table.idField.set(entity, rowId);
        }
    }

    private boolean tableIsExist(Table table) {
        Cursor cursor = database.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table.name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private void createTableIfNotExist(Table table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name))
                .append(" (").append(quote(table.idField.getName()));
        // AUTOINCREMENT keeps keys of deleted rows from being handed out again.
        sql.append(table.autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                : " " + sqlType(table.idField.getType()) + " PRIMARY KEY");
        for (Field field : table.columns.values()) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
        }
        sql.append(')');
        // IF NOT EXISTS leaves an existing table's columns as they are.
        database.execSQL(sql.toString());
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        // Integers, booleans (0/1) and dates (milliseconds) all land here.
        return "INTEGER";
    }

    private static boolean isSimpleType(Class<?> type) {
        // && binds tighter than ||, so char and void are excluded only from the primitives.
        return type.isPrimitive() && type != char.class && type != void.class
                || type == String.class || type == Boolean.class || type == Byte.class
                || type == Short.class || type == Integer.class || type == Long.class
                || type == Float.class || type == Double.class || type == Date.class
                || type == java.sql.Date.class || type == byte[].class;
    }

    /** Booleans are stored as 0/1 and dates as milliseconds. */
    private static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    /** Quotes a table or column name, so names that are SQL keywords (e.g. "order") work. */
    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** Puts {@code value} under the quoted column name {@code column}. */
    private static void putValue(ContentValues values, String column, Object value) {
        // Keys are quoted like the names in the generated SQL, so column names that are SQL
        // keywords still work.
        String key = quote(column);
        value = toSqlValue(value);
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            // Boolean and Date have already become numbers, so Integer, Long, Short, Byte and
            // those reach here as longs.
            values.put(key, ((Number) value).longValue());
        }
    }

    /** The mapping of one entity class to its table; built once per class. */
    private static class Table {
        /**
         * Only touched inside the synchronized of().
         */
        private static final Map<Class<?>, Table> CACHE = new HashMap<Class<?>, Table>();

        final String name;
        final Field idField;
        final boolean autoIncrement;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        private final Constructor<?> constructor;

        static synchronized Table of(Class<?> type) throws DbException {
            Table table = CACHE.get(type);
            if (table == null) {
                table = new Table(type);
                CACHE.put(type, table);
            }
            return table;
        }

        private Table(Class<?> type) throws DbException {
            // For example, com.example.User becomes the table com_example_User.
            name = type.getName().replace('.', '_');
            Map<String, Field> fields = new LinkedHashMap<String, Field>();
            // Superclass fields first; a subclass field of the same name wins.
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                // Inserting at the front puts the topmost superclass first.
                hierarchy.add(0, c);
            }
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || !isSimpleType(field.getType())) {
                        continue;
                    }
                    // Lets private fields be read and written.
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            // "id" wins over "_id". If a class has both, _id stays an ordinary column.
            Field id = fields.remove("id");
            if (id == null) {
                id = fields.remove("_id");
            }
            if (id == null) {
                throw new DbException("Id field not found in " + type.getName()
                        + " (a field named id or _id is needed)");
            }
            idField = id;
            Class<?> idType = id.getType();
            // Only int and long ids auto-increment; a String id, for example, must be set by the
            // caller.
            autoIncrement = idType == int.class || idType == Integer.class || idType == long.class
                    || idType == Long.class;
            columns.putAll(fields);
            try {
                constructor = type.getDeclaredConstructor();
                // Allows a private no-argument constructor.
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new DbException(type.getName() + " needs a no-argument constructor", e);
            }
        }

        /** The id value, or null when unset (null, or 0 for an auto-increment id). */
        Object idValue(Object entity) throws IllegalAccessException {
            Object value = idField.get(entity);
            // 0 counts as unset, so a row with id 0 cannot be updated, deleted or replaced through
            // its entity.
            if (autoIncrement && value != null && ((Number) value).longValue() == 0) {
                return null;
            }
            return value;
        }

        ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            if (withId) {
                putValue(values, idField.getName(), idField.get(entity));
            }
            for (Field field : columns.values()) {
                putValue(values, field.getName(), field.get(entity));
            }
            return values;
        }

        Object read(Cursor cursor) throws Exception {
            Object entity = constructor.newInstance();
            List<Field> all = new ArrayList<Field>(columns.values());
            // The id is read along with the columns.
            all.add(idField);
            for (Field field : all) {
                int index = cursor.getColumnIndex(field.getName());
                // A missing column or a NULL value leaves the field at the constructor's value.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                field.set(entity, readValue(cursor, index, field.getType()));
            }
            return entity;
        }

        private static Object readValue(Cursor cursor, int index, Class<?> type) {
            if (type == String.class) {
                return cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                return cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                return cursor.getLong(index);
            } else if (type == boolean.class || type == Boolean.class) {
                return cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                return cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                return cursor.getDouble(index);
            } else if (type == short.class || type == Short.class) {
                return cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                // Byte values are stored as INTEGER and read back through an int.
                return (byte) cursor.getInt(index);
            } else if (type == byte[].class) {
                return cursor.getBlob(index);
            } else if (type == java.sql.Date.class) {
                return new java.sql.Date(cursor.getLong(index));
            } else {
                // Only java.util.Date is left here, since isSimpleType allows no other types.
                return new Date(cursor.getLong(index));
            }
        }
    }
}
