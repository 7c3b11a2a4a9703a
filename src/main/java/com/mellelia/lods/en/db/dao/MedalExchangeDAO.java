/*
 * Persists a category, a sort key, an order value and a checked flag for medal exchange in a
 * single ORMLite row, accessed only through static methods. Each accessor goes through getData,
 * which reads the first row or inserts one holding the field defaults. Each setter changes one
 * field on that object and writes the whole row back via update, so the other three columns keep
 * their stored values.
 */
package com.mellelia.lods.en.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mellelia.lods.en.db.DaoException;
import com.mellelia.lods.en.db.DaoUtil;

import java.sql.SQLException;

public class MedalExchangeDAO {
	private static final String TAG = MedalExchangeDAO.class.getSimpleName();

	@DatabaseField(generatedId=true)
	private int id;
	
	/**
	 * These initializers are the values of the row that getFirst creates when the table is empty.
	 */
	@DatabaseField private int category = 0;
	@DatabaseField private int sortBy = 0;
	@DatabaseField private int orderBy = 0;
	@DatabaseField private boolean isChecked = true;

	public static void setCategory(int category) {
		MedalExchangeDAO data = getData();
		data.category = category;
		update(data);
	}

	public static int getCategory() {
		return getData().category;
	}

	public static void setSortBy(int sortBy) {
		MedalExchangeDAO data = getData();
		data.sortBy = sortBy;
		update(data);
	}

	public static int getSortBy() {
		return getData().sortBy;
	}

	/**
	 * setOrder and getOrder read and write the orderBy column.
	 */
	public static void setOrder(int orderBy) {
		MedalExchangeDAO data = getData();
		data.orderBy = orderBy;
		update(data);
	}

	public static int getOrder() {
		return getData().orderBy;
	}

	public static void setChecked(boolean isChecked) {
		MedalExchangeDAO data = getData();
		data.isChecked = isChecked;
		update(data);
	}

	public static boolean isChecked() {
		return getData().isChecked;
	}

	/**
	 * Updates the row matched by the object's generated id, writing all four columns.
	 */
	private static void update(MedalExchangeDAO data) {
		Dao<MedalExchangeDAO, ?> db = DaoUtil.get(MedalExchangeDAO.class);
		try {
			db.update(data);
		} catch (SQLException e) {
			e.getMessage();
			throw new DaoException(e);
		}
	}

	private static MedalExchangeDAO getData() {
		return getFirst(DaoUtil.get(MedalExchangeDAO.class));
	}

	/**
	 * Uses the first row. If it is missing, it inserts a new row with the
	 * field defaults. Query and insert failures become DaoException.
	 */
	private static MedalExchangeDAO getFirst(Dao<MedalExchangeDAO, ?> db) {
		MedalExchangeDAO firstData = null;
		try {
			QueryBuilder<MedalExchangeDAO, ?> builder = db.queryBuilder();
			firstData = db.queryForFirst(builder.prepare());
		} catch (SQLException e) {
			e.getMessage();
			throw new DaoException(e);
		}
		// The new row takes the field initializers: category, sortBy and orderBy 0, isChecked
		// true.
		if (firstData == null) {
			firstData = new MedalExchangeDAO();
			try {
				db.createIfNotExists(firstData);
			} catch (SQLException e) {
				e.getMessage();
				throw new DaoException(e);
			}
		}
		return firstData;
	}
}
