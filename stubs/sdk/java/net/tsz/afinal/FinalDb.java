// Stand-in for afinal's FinalDb, which is not served here: keeps objects in the app's SQLite
// database "afinal.db", one table per entity class (named after the class, dots as '_'), one
// column per non-static field of type String, int, long, double or boolean (or their boxes);
// rows are read back into new instances made with the no-argument constructor.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    private static final String DB_NAME = "afinal.db";

    private final SQLiteDatabase db;
    private final Map<Class<?>, List<Field>> fieldsByClass = new HashMap<>();
    private final Set<Class<?>> tablesChecked = new HashSet<>();

    private FinalDb(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        db = app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Each call opens a new FinalDb with fresh field and table caches, whereas afinal's create
     * hands back one shared instance per database name.
     */
    public static FinalDb create(Context context) {
        return new FinalDb(context);
    }

    public void save(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                String column = "\"" + f.getName() + "\"";
                if (v == null) {
                    values.putNull(column);
                } else if (v instanceof Boolean) {
                    values.put(column, (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Long) {
                    values.put(column, ((Number) v).longValue());
                } else if (v instanceof Double) {
                    values.put(column, (Double) v);
                } else {
                    values.put(column, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        db.insertOrThrow(table(entity.getClass()), null, values);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null);
    }

    // strWhere is plain SQL after WHERE, e.g. "username LIKE '%a%'".
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere);
    }

    public void deleteAll(Class<?> clazz) {
        db.delete(table(clazz), null, null);
    }

    private <T> List<T> query(Class<T> clazz, String where) {
        String sql = "SELECT * FROM " + table(clazz)
                + (where == null || where.trim().isEmpty() ? "" : " WHERE " + where);
        List<T> result = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T item = constructor.newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(item, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(item, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(item, c.getLong(i));
                    } else if (t == double.class || t == Double.class) {
                        f.set(item, c.getDouble(i));
                    } else {
                        f.set(item, c.getInt(i) != 0);
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    // Creates the table on first use, and adds columns for fields the entity gained since.
    private String table(Class<?> clazz) {
        String name = clazz.getName().replace('.', '_');
        if (tablesChecked.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            List<Field> fields = fields(clazz);
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(columnDef(fields.get(i)));
            }
            db.execSQL(sql.append(")").toString());
            Set<String> existing = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
                while (c.moveToNext()) {
                    existing.add(c.getString(c.getColumnIndex("name")));
                }
            }
            for (Field f : fields) {
                if (!existing.contains(f.getName())) {
                    // Adding columns by ALTER TABLE is this stub's own doing; afinal only creates
                    // a table that is missing and never adds columns to it.
                    db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + columnDef(f));
                }
            }
        }
        return name;
    }

    private static String columnDef(Field f) {
        Class<?> t = f.getType();
        String type = t == String.class ? "TEXT" : (t == double.class || t == Double.class) ? "REAL" : "INTEGER";
        return "\"" + f.getName() + "\" " + type;
    }

    private List<Field> fields(Class<?> clazz) {
        List<Field> fields = fieldsByClass.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && storable(f.getType())) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            fieldsByClass.put(clazz, fields);
        }
        return fields;
    }

    /**
     * Fields of other types, float or java.util.Date among them, are skipped here and so are never
     * saved or read back, though afinal stores them.
     */
    private static boolean storable(Class<?> t) {
        return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == double.class || t == Double.class || t == boolean.class || t == Boolean.class;
    }
}
