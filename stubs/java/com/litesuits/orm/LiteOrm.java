// Stand-in for LiteOrm (com.litesuits.orm.LiteOrm), not served here: stores annotated beans in an Android
// SQLite database, one table per class (@Table, else the class name), one column per field (@Column,
// else the field name). Numbers and text go to their own column types; other values (lists of beans)
// are stored as JSON text. All values are bound as parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {
    private static final String TAG = "LiteOrm";
    private final SQLiteDatabase db;
    private final Gson gson = new Gson();
    private final Map<Class<?>, Entity> entities = new HashMap<>();
    private boolean debugged;

    private LiteOrm(Context context, String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(Context context, String name) {
        return new LiteOrm(context.getApplicationContext(), name);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    public synchronized long save(Object bean) {
        Entity entity = entity(bean.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : entity.fields) {
                Object value = field.get(bean);
                if (field == entity.key && entity.autoIncrement && value instanceof Number && ((Number) value).longValue() == 0) {
                    continue;
                }
                put(values, entity.column(field), field, value);
            }
            long rowId = db.insertWithOnConflict(entity.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId != -1 && entity.key != null && entity.autoIncrement) {
                Class<?> type = entity.key.getType();
                entity.key.set(bean, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
            log("save " + entity.table + " -> " + rowId);
            return rowId;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized <T> ArrayList<T> query(Class<T> claxx) {
        Entity entity = entity(claxx);
        return read(claxx, entity, db.query(entity.table, null, null, null, null, null, null));
    }

    public synchronized <T> T queryById(long id, Class<T> claxx) {
        Entity entity = entity(claxx);
        if (entity.key == null) {
            return null;
        }
        ArrayList<T> list = read(claxx, entity, db.query(entity.table, null, entity.column(entity.key) + "=?",
                new String[]{String.valueOf(id)}, null, null, null));
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> int delete(Class<T> claxx) {
        return deleteAll(claxx);
    }

    public synchronized <T> int deleteAll(Class<T> claxx) {
        Entity entity = entity(claxx);
        int count = db.delete(entity.table, "1", null);
        log("delete " + entity.table + " -> " + count);
        return count;
    }

    private <T> ArrayList<T> read(Class<T> claxx, Entity entity, Cursor cursor) {
        ArrayList<T> list = new ArrayList<>();
        try {
            // This needs a no-argument constructor and throws IllegalStateException without one.
            // LiteOrm can build beans through other constructors by passing default argument
            // values.
            Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T bean = constructor.newInstance();
                for (Field field : entity.fields) {
                    int index = cursor.getColumnIndex(entity.column(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(bean, get(cursor, index, field));
                    }
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        log("query " + entity.table + " -> " + list.size());
        return list;
    }

    private void put(ContentValues values, String column, Field field, Object value) {
        Class<?> type = field.getType();
        if (value == null) {
            values.putNull(column);
        } else if (type == boolean.class || type == Boolean.class) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (type == String.class) {
            values.put(column, (String) value);
        } else if (type == byte[].class) {
            values.put(column, (byte[]) value);
        } else {
            // Any other field type is written as Gson JSON text. LiteOrm itself writes
            // serializable values as BLOBs using Java serialization.
            values.put(column, gson.toJson(value, field.getGenericType()));
        }
    }

    private Object get(Cursor cursor, int index, Field field) {
        Class<?> type = field.getType();
        if (type == boolean.class || type == Boolean.class) return cursor.getLong(index) != 0;
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == String.class) return cursor.getString(index);
        if (type == byte[].class) return cursor.getBlob(index);
        return gson.fromJson(cursor.getString(index), field.getGenericType());
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) return "INTEGER";
        if (type == byte[].class) return "BLOB";
        return "TEXT";
    }

    private Entity entity(Class<?> claxx) {
        Entity entity = entities.get(claxx);
        if (entity == null) {
            entity = new Entity(claxx);
            // This only creates missing tables, so a field added to a class whose table exists
            // gets no column here. LiteOrm adds new columns to an existing table.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(entity.table).append("\" (");
            for (int i = 0; i < entity.fields.size(); i++) {
                Field field = entity.fields.get(i);
                sql.append(i == 0 ? "" : ", ").append('"').append(entity.column(field)).append("\" ").append(sqlType(field.getType()));
                if (field == entity.key) {
                    sql.append(entity.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
            log(sql.toString());
            entities.put(claxx, entity);
        }
        return entity;
    }

    private void log(String message) {
        if (debugged) {
            Log.d(TAG, message);
        }
    }

    private static class Entity {
        final String table;
        final List<Field> fields = new ArrayList<>();
        Field key;
        boolean autoIncrement;

        Entity(Class<?> claxx) {
            Table table = claxx.getAnnotation(Table.class);
            this.table = table != null ? table.value() : claxx.getSimpleName();
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                    if (primaryKey != null) {
                        key = field;
                        autoIncrement = primaryKey.value() == AssignType.AUTO_INCREMENT;
                    }
                    fields.add(field);
                }
            }
        }

        String column(Field field) {
            Column column = field.getAnnotation(Column.class);
            return column != null ? column.value() : field.getName();
        }
    }
}
