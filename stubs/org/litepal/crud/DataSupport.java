/*
 * Every call goes through getDatabase(), which opens the file and creates each model class's table
 * once; toValues() writes and find() reads back the columns that fields() picks.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Stand-in for LitePal 1.x DataSupport (not served): models on SQLite, in the database "litepal.db" of the context given
 * to LitePal.initialize. Each model class gets a table of its simple name, created when first used, with an "id" key and
 * one column per non-static field (String, numbers, boolean; a field named id is that key).
 * Conditions are {"sql where clause with ?", args...}.
 */
public class DataSupport {
    private static final String DB_NAME = "litepal.db";
    private static SQLiteDatabase sDatabase;
    private static Context sContext;
    private static Set<Class<?>> sTables = new HashSet<>();

    /**
     * Always inserts and leaves the model's id field unset; in LitePal, save() on a saved model
     * updates it and records the new id.
     */
    public synchronized boolean save() {
        return getDatabase(getClass()).insert(getClass().getSimpleName(), null, toValues()) != -1;
    }

    public synchronized boolean saveOrUpdate(String... conditions) {
        try {
            if (getDatabase(getClass()).update(getClass().getSimpleName(), toValues(), selection(conditions), args(conditions)) > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return save();
    }

    public SaveExecutor saveOrUpdateAsync(final String... conditions) {
        return new SaveExecutor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saveOrUpdate(conditions);
            }
        });
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return DatabaseUtils.queryNumEntries(getDatabase(modelClass), modelClass.getSimpleName(), selection(conditions), args(conditions)) > 0;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase(modelClass).delete(modelClass.getSimpleName(), selection(conditions), args(conditions));
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return deleteAll(modelClass, conditions);
            }
        });
    }

    static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = getDatabase(modelClass).query(modelClass.getSimpleName(), null, selection(conditions), args(conditions), null, null, orderBy, limit);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index != -1 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        Context context = LitePal.getContext();
        if (sDatabase == null || !sDatabase.isOpen() || sContext != context) {
            sContext = context;
            sDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            sTables.clear();
        }
        // With create if not exists, a field added after the table exists gets no column; LitePal
        // builds and upgrades tables from litepal.xml.
        if (sTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + modelClass.getSimpleName()
                    + " (id integer primary key autoincrement");
            for (Field field : fields(modelClass)) {
                if (!field.getName().equalsIgnoreCase("id")) {
                    // Only unique is read, so a field marked ignore still gets a column, which
                    // LitePal would skip.
                    Column column = field.getAnnotation(Column.class);
                    sql.append(", \"").append(field.getName()).append("\" ").append(columnType(field.getType()))
                            .append(column != null && column.unique() ? " unique" : "");
                }
            }
            sDatabase.execSQL(sql.append(")").toString());
        }
        return sDatabase;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && columnType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "text";
        } else if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "real";
        } else if (type == int.class || type == long.class || type == short.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class) {
            return "integer";
        }
        // Any other type, Date included, gets no column and is neither saved nor read back.
        return null;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            // Booleans go in as 1 or 0, so a stored true comes back from getInt as 1, and 1 != 0
            // gives true.
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                String name = field.getName();
                Object value = field.get(this);
                if (name.equalsIgnoreCase("id")) {
                    continue;
                } else if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
