// Replacement of xUtils 2 DbUtils (not served by any registry), written from this app's callers:
// one table per bean class in the SQLite file "xUtils.db", created on first use, a column per
// field of a simple type (String, primitives and their boxes; static, transient and other fields
// are not stored). The key is the @Id field, or else the field named "id" or "_id". Values are
// bound as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One open database per file, shared by all callers. */
	public static synchronized DbUtils create(Context context) {
		File file = context.getApplicationContext().getDatabasePath(DB_NAME);
		DbUtils utils = instances.get(file.getPath());
		if (utils == null || !utils.db.isOpen() || !file.exists()) {
			if (utils != null && utils.db.isOpen()) {
				utils.db.close();
			}
			file.getParentFile().mkdirs();
			utils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
			instances.put(file.getPath(), utils);
		}
		return utils;
	}

	/**
	 * Creates the table if needed and gives an empty list when no row is stored. xUtils 2 returns
	 * null when the table does not exist yet.
	 */
	public synchronized <T> List<T> findAll(Class<T> type) throws DbException {
		return query(table(type), type, "", new String[0]);
	}

	/** Returns null when no row has this id. */
	public synchronized <T> T findById(Class<T> type, Object id) throws DbException {
		Table t = table(type);
		List<T> list = query(t, type, " WHERE " + quote(t.requireId().getName()) + " = ?",
				new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** Inserts a new row; a row with the same id already stored is an error. */
	public synchronized void save(Object entity) throws DbException {
		write("INSERT", entity);
	}

	/** Inserts the row, or replaces the one stored under the same id. */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		write("INSERT OR REPLACE", entity);
	}

	public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Deletes the stored row with this entity's id. */
	public synchronized void delete(Object entity) throws DbException {
		Table t = table(entity.getClass());
		Object id = t.get(t.requireId(), entity);
		if (id == null) {
			throw new DbException("id of " + entity.getClass().getName() + " is null");
		}
		exec("DELETE FROM " + quote(t.name) + " WHERE " + quote(t.id.getName()) + " = ?",
				new Object[] { bindValue(id) });
	}

	private void write(String verb, Object entity) throws DbException {
		Table t = table(entity.getClass());
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		// Every stored field is written, the key included, so an int or long key goes in as its
		// field value (0 when unset). xUtils 2 leaves such a key out, lets SQLite number the row,
		// and creates the key column as AUTOINCREMENT.
		Object[] args = new Object[t.columns.size()];
		for (int i = 0; i < args.length; i++) {
			Field f = t.columns.get(i);
			cols.append(i == 0 ? "" : ",").append(quote(f.getName()));
			marks.append(i == 0 ? "?" : ",?");
			args[i] = bindValue(t.get(f, entity));
		}
		exec(verb + " INTO " + quote(t.name) + " (" + cols + ") VALUES (" + marks + ")", args);
	}

	private <T> List<T> query(Table t, Class<T> type, String where, String[] args) throws DbException {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + quote(t.name) + where, args);
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : t.columns) {
					int index = cursor.getColumnIndex(f.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						f.set(entity, readValue(cursor, index, f.getType()));
					}
				}
				list.add(entity);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private void exec(String sql, Object[] args) throws DbException {
		try {
			db.execSQL(sql, args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private Table table(Class<?> type) throws DbException {
		Table t = tables.get(type);
		if (t == null) {
			t = new Table(type);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.name)).append(" (");
			for (int i = 0; i < t.columns.size(); i++) {
				Field f = t.columns.get(i);
				sql.append(i == 0 ? "" : ", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
				if (f == t.id) {
					sql.append(" PRIMARY KEY");
				}
			}
			exec(sql.append(')').toString(), new Object[0]);
			tables.put(type, t);
		}
		return t;
	}

	private static String quote(String name) {
		return '"' + name + '"';
	}

	/** The SQLite type of a stored field, or null for a field that is not stored. */
	private static String sqlType(Class<?> c) {
		if (c == String.class) {
			return "TEXT";
		}
		if (c == float.class || c == Float.class || c == double.class || c == Double.class) {
			return "REAL";
		}
		if (c == boolean.class || c == Boolean.class || c == int.class || c == Integer.class
				|| c == long.class || c == Long.class || c == short.class || c == Short.class
				|| c == byte.class || c == Byte.class) {
			return "INTEGER";
		}
		return null;
	}

	private static Object bindValue(Object v) {
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1L : 0L;
		}
		if (v instanceof Float || v instanceof Double) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		return v;
	}

	private static Object readValue(Cursor cursor, int index, Class<?> c) {
		if (c == String.class) {
			return cursor.getString(index);
		}
		if (c == boolean.class || c == Boolean.class) {
			return cursor.getLong(index) != 0;
		}
		if (c == int.class || c == Integer.class) {
			return cursor.getInt(index);
		}
		if (c == long.class || c == Long.class) {
			return cursor.getLong(index);
		}
		if (c == short.class || c == Short.class) {
			return cursor.getShort(index);
		}
		if (c == byte.class || c == Byte.class) {
			return (byte) cursor.getInt(index);
		}
		if (c == float.class || c == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}

	/** The stored fields of a bean class and its key. */
	private static class Table {
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field id;

		Table(Class<?> type) {
			name = type.getName().replace('.', '_');
			Field named = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| sqlType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					columns.add(f);
					if (f.isAnnotationPresent(Id.class)) {
						id = f;
					} else if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
						named = f;
					}
				}
			}
			if (id == null) {
				id = named;
			}
		}

		Field requireId() throws DbException {
			if (id == null) {
				throw new DbException(name + " has no id field");
			}
			return id;
		}

		Object get(Field f, Object entity) throws DbException {
			try {
				return f.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}
}
