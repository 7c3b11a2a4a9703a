/*
 * Opens the app database through ORMLite. On first open, DaoUtil creates the tables; on an
 * upgrade, each table's data is copied into a freshly created table.
 */
package com.mellelia.lods.en.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.List;

/**
 * DBコネクションのHelper
 *
 */
class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	final DaoUtil daoUtil;

	DatabaseHelper(DaoUtil daoUtil, Context context, String arg0, SQLiteDatabase.CursorFactory arg1, int arg3) {
		super(context, arg0, arg1, arg3);
		this.daoUtil = daoUtil;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource arg1, int arg2, int arg3) {
		// Each table is migrated in its own transaction: rename it to temp_ plus its name,
		// recreate it, copy the columns the old and new schemas share, then drop the copy. For
		// example, old columns id,a,b and new columns id,b,c copy only id,b, and c takes its
		// default.
		for (String tableName : (List<String>) daoUtil.getAllTableName()) {
			db.beginTransaction();
			try {
				List before = DaoUtil.getColumns(db, tableName);

				db.execSQL("ALTER TABLE " + tableName   + " RENAME TO temp_" + tableName);

				onCreate(db);

				before.retainAll(DaoUtil.getColumns(db, tableName));
				String cols = DaoUtil.join(before, ",");
				db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", tableName, cols, cols, tableName));
				db.execSQL("DROP TABLE temp_" + tableName);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {
		daoUtil.createTable(arg1);
	}

}
