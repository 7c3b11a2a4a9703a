/*
 * Holds one lazily built ORMLite connection source for the app's SQLite database and hands out
 * DAOs from it. The first getSource call runs the private constructor, which builds a
 * DatabaseHelper owned by this instance. The helper calls back into createTable on creation, and
 * into getAllTableName, getColumns and join on upgrade. The table set is listed separately for
 * create, drop and upgrade, so a new table has to be added to each list.
 */
package com.mellelia.lods.en.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mellelia.lods.en.db.dao.BillingDAO;
import com.mellelia.lods.en.db.dao.BillingLogDAO;
import com.mellelia.lods.en.db.dao.GCMDAO;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.db.dao.MedalExchangeDAO;
import com.mellelia.lods.en.db.dao.WarriorPartitionDAO;
import com.mellelia.lods.en.expandapk.Downloadable;
import com.mellelia.lods.en.utils.LDGlobals;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Daoを管理
 *
 */
public class DaoUtil {

	/**
	 * Static and shared by all callers; the constructor sets it as a side effect.
	 */
	private static AndroidConnectionSource source = null;
	private static final String DB_NAME = "lods.db";
	private List tableNameList;

	private DaoUtil() {
		// The app's version code is passed as the schema version, so an existing database is
		// upgraded whenever that number rises.
		DatabaseHelper helper = new DatabaseHelper(DaoUtil.this, LDGlobals.getContext(), DB_NAME, null, LDGlobals.getVersionCode());
		source = new AndroidConnectionSource(helper);
	}

	/**
	 * テーブルを作成する
	 * @param connectionSource コネクションSource
	 */
	final void createTable(ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists leaves existing tables alone, which onUpgrade relies on when
			// it calls onCreate to recreate only the table it renamed.
			TableUtils.createTableIfNotExists(connectionSource, MainSettingDAO.class);
			TableUtils.createTableIfNotExists(connectionSource, GCMDAO.class);
			TableUtils.createTableIfNotExists(connectionSource, BillingDAO.class);
			TableUtils.createTableIfNotExists(connectionSource, BillingLogDAO.class);
			TableUtils.createTableIfNotExists(connectionSource, MedalExchangeDAO.class);
			TableUtils.createTableIfNotExists(connectionSource, Downloadable.class);
			TableUtils.createTableIfNotExists(connectionSource, WarriorPartitionDAO.class);
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	private static void dropTable(ConnectionSource connectionSource) {
		try {
			TableUtils.dropTable(connectionSource, MainSettingDAO.class, true);
			TableUtils.dropTable(connectionSource, GCMDAO.class, true);
			TableUtils.dropTable(connectionSource, BillingDAO.class, true);
			TableUtils.dropTable(connectionSource, BillingLogDAO.class, true);
			TableUtils.dropTable(connectionSource, MedalExchangeDAO.class, true);
			TableUtils.dropTable(connectionSource, Downloadable.class, true);
			TableUtils.dropTable(connectionSource, WarriorPartitionDAO.class, true);
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * Each name is the lower-cased simple class name, for example GCMDAO gives gcmdao, and
	 * onUpgrade puts these names straight into its SQL.
	 */
	final List getAllTableName() {
		if (tableNameList == null) {
			tableNameList = new ArrayList<String>();
			tableNameList.add(GCMDAO.class.getSimpleName().toLowerCase());
			tableNameList.add(BillingDAO.class.getSimpleName().toLowerCase());
			tableNameList.add(BillingLogDAO.class.getSimpleName().toLowerCase());
			tableNameList.add(MainSettingDAO.class.getSimpleName().toLowerCase());
			tableNameList.add(MedalExchangeDAO.class.getSimpleName().toLowerCase());
			tableNameList.add(Downloadable.class.getSimpleName().toLowerCase());
			tableNameList.add(WarriorPartitionDAO.class.getSimpleName().toLowerCase());
		}
		return tableNameList;
	}

	/**
	 * コネクションSourceを取得する
	 * @return コネクションSource
	 */
	public static ConnectionSource getSource() {
		// The constructor assigns source; only the helper keeps a reference to the new instance.
		if (source == null) {
			new DaoUtil();
		}
		return source;
	}

	/**
	 * Daoを取得する
	 * @param tClass クラス
	 * @return Dao
	 */
	public static Dao get(Class tClass) {
		return get(getSource(), tClass);
	}

	/**
	 * Daoを取得する
	 * @param source コネクションSource
	 * @param tClass クラス
	 * @return Dao
	 */
	private static Dao get(ConnectionSource source, Class tClass) {
		try {
			// Reuses a DAO already registered for this source and class, and creates and registers
			// one only on the first request.
			Dao dao = DaoManager.lookupDao(source, tClass);
			if (dao == null) {
				dao = DaoManager.createDao(source, tClass);
				DaoManager.registerDao(source, dao);
			}
			return dao;
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	static List getColumns(SQLiteDatabase db, String tableName) {
		List ar = null;
		Cursor c = null;
		try {
			// LIMIT 1 keeps the query small; the cursor reports column names even when the table
			// has no rows.
			c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
			if (c != null) {
				// The names are copied into an ArrayList because onUpgrade calls retainAll on the
				// result, which a fixed-size Arrays.asList view would not allow.
				ar = new ArrayList(Arrays.asList(c.getColumnNames()));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ar;
	}

	/**
	 * For example ["id","name"] with "," gives "id,name", and an empty list gives an empty string.
	 */
	static String join(List list, String delim) {//List クラスに格納されている各String を delim で区切って結合する
		StringBuilder buf = new StringBuilder();
		int num = list.size();
		for (int i = 0; i < num; i++) {
			if (i != 0) {
				buf.append(delim);
			}
			buf.append((String) list.get(i));
		}
		return buf.toString();
	}

}
