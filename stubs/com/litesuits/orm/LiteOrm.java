// Stand-in for LiteOrm (com.litesuits.orm): an object store on Android's SQLite. Each entity class gets a
// table (@Table name, else the class name) with a column per non-static, non-transient field (@Column name,
// else the field name); the @PrimaryKey field is the key. Strings are TEXT, whole numbers and booleans
// INTEGER, float/double REAL, any other field type is kept as Gson JSON text.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> createdTables = new HashSet<>();
    private final Gson gson = new Gson();

    private LiteOrm(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /** inserts the entity, replacing the row with the same key; an AUTO_INCREMENT key of 0 is assigned */
    public long save(Object entity) {
        Class<?> cls = entity.getClass();
        Field key = keyField(cls);
        ContentValues values = toValues(entity);
        Number id = key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT
                ? (Number) get(key, entity) : Integer.valueOf(1);
        boolean assign = id == null || id.longValue() == 0;
        if (assign) {
            values.remove(columnName(key));
        }
        long rowId = db(cls).insertWithOnConflict(tableName(cls), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (assign) {
            set(key, entity, key.getType() == int.class || key.getType() == Integer.class ? (Object) (int) rowId : rowId);
        }
        return rowId;
    }

    public int save(Collection<?> entities) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return entities.size();
    }

    /** updates the row with the entity's key; null updates nothing */
    public int update(Object entity) {
        if (entity == null) {
            return 0;
        }
        Field key = keyField(entity.getClass());
        return db(entity.getClass()).update(tableName(entity.getClass()), toValues(entity),
                columnName(key) + "=?", new String[]{String.valueOf(get(key, entity))});
    }

    public int delete(Object entity) {
        Field key = keyField(entity.getClass());
        return db(entity.getClass()).delete(tableName(entity.getClass()), columnName(key) + "=?",
                new String[]{String.valueOf(get(key, entity))});
    }

    public int delete(Collection<?> entities) {
        int count = 0;
        for (Object entity : entities) {
            count += delete(entity);
        }
        return count;
    }

    public int deleteAll(Class<?> cls) {
        return db(cls).delete(tableName(cls), null, null);
    }

    public <T> List<T> query(Class<T> cls) {
        return query(new QueryBuilder<T>(cls));
    }

    public <T> T queryById(Object id, Class<T> cls) {
        List<T> list = query(new QueryBuilder<T>(cls).whereEquals(columnName(keyField(cls)), id));
        return list.isEmpty() ? null : list.get(0);
    }

    /** the rows matching the builder's conditions, in its order; an empty list when none */
    public <T> List<T> query(QueryBuilder<T> builder) {
        Class<T> cls = builder.getQueryClass();
        Cursor cursor = db(cls).query(tableName(cls), null, builder.getWhere(), builder.getWhereArgs(),
                null, null, builder.getOrderBy());
        List<T> list = new ArrayList<>();
        try {
            List<Field> fields = fields(cls);
            while (cursor.moveToNext()) {
                T entity = newInstance(cls);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        set(field, entity, read(cursor, index, field));
                    }
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private SQLiteDatabase db(Class<?> cls) {
        SQLiteDatabase db = helper.getWritableDatabase();
        synchronized (createdTables) {
            if (createdTables.add(cls)) {
                // Each class gets its table once per instance, and an existing table is never
                // altered. Fields added to an entity later therefore get no column, unlike
                // LiteOrm, which adds the missing columns to an existing table.
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(cls) + " (");
                Field key = keyField(cls);
                for (Field field : fields(cls)) {
                    sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ", ")
                            .append(columnName(field)).append(' ').append(sqlType(field.getType()));
                    if (field.equals(key)) {
                        sql.append(key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT
                                ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                    }
                }
                db.execSQL(sql.append(')').toString());
            }
        }
        return db;
    }

    private static String tableName(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        return table != null ? table.value() : cls.getSimpleName();
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.value() : field.getName();
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field keyField(Class<?> cls) {
        for (Field field : fields(cls)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException("no @PrimaryKey in " + cls.getName());
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class;
    }

    private static String sqlType(Class<?> t) {
        if (isInteger(t)) {
            return "INTEGER";
        }
        return t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "TEXT";
    }

    private ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            String column = columnName(field);
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (isInteger(value.getClass())) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, value instanceof String ? (String) value : gson.toJson(value));
            }
        }
        return values;
    }

    private Object read(Cursor cursor, int index, Field field) {
        Class<?> t = field.getType();
        if (t == String.class) {
            return cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return gson.fromJson(cursor.getString(index), field.getGenericType());
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
