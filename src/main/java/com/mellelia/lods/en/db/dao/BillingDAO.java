/*
 * Keeps a billing count, an oid string and a purchase-date string in one row of an ORMLite-mapped
 * table, read and written through static accessors. Every accessor loads the table's first row
 * through getFirst. The getters insert a default row when the table is empty, while the setters
 * save with update, which changes a row already stored, so a getter is expected to run before the
 * first setter. SQL failures are rethrown as the unchecked DaoException.
 */
package com.mellelia.lods.en.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.mellelia.lods.en.db.DaoException;
import com.mellelia.lods.en.db.DaoUtil;

import java.sql.SQLException;

public class BillingDAO {

    private static final String TAG = BillingDAO.class.getSimpleName();

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * No initializer, so a freshly created row holds 0.
     */
    @DatabaseField
    private int count;

    /**
     * Set to "" here as well as in the column default, so a row created by a getter reads back ""
     * rather than null; datepurchase follows the same rule.
     */
    @DatabaseField(defaultValue = "")
    private String oid = "";

    @DatabaseField(defaultValue = "")
    private String datepurchase = "";

    /**
     * Returns count from the first row; on an empty table it creates a default row and returns its
     * 0.
     */
    public static int getCount() {
        Dao<BillingDAO, Integer> dao = DaoUtil.get(BillingDAO.class);
        try {
            BillingDAO entity = getFirst(dao);
            if (entity == null) {
                entity = new BillingDAO();
                entity.id = 1;
                // createIfNotExists looks up the entity's id first and inserts only when no row
                // with that id exists.
                dao.createIfNotExists(entity);
            }
            return entity.count;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Copies count into the first row and saves it with update, which matches the stored row by
     * its id.
     */
    public static void setCount(int count) {
        Dao<BillingDAO, Integer> dao = DaoUtil.get(BillingDAO.class);
        try {
            BillingDAO entity = getFirst(dao);
            if (entity == null) {
                entity = new BillingDAO();
                entity.id = 1;
            }
            entity.count = count;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Same read path as getCount, so the result is "" until setOid stores something else.
     */
    public static String getOid() {
        Dao<BillingDAO, Integer> dao = DaoUtil.get(BillingDAO.class);
        try {
            BillingDAO entity = getFirst(dao);
            if (entity == null) {
                entity = new BillingDAO();
                entity.id = 1;
                dao.createIfNotExists(entity);
            }
            return entity.oid;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static void setOid(String oid) {
        Dao<BillingDAO, Integer> dao = DaoUtil.get(BillingDAO.class);
        try {
            BillingDAO entity = getFirst(dao);
            if (entity == null) {
                entity = new BillingDAO();
                entity.id = 1;
            }
            entity.oid = oid;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static String getDatePurchase() {
        Dao<BillingDAO, Integer> dao = DaoUtil.get(BillingDAO.class);
        try {
            BillingDAO entity = getFirst(dao);
            if (entity == null) {
                entity = new BillingDAO();
                entity.id = 1;
                dao.createIfNotExists(entity);
            }
            return entity.datepurchase;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Stores the text as given; no date parsing or formatting happens here.
     */
    public static void setDatePurchase(String datepurchase) {
        Dao<BillingDAO, Integer> dao = DaoUtil.get(BillingDAO.class);
        try {
            BillingDAO entity = getFirst(dao);
            if (entity == null) {
                entity = new BillingDAO();
                entity.id = 1;
            }
            entity.datepurchase = datepurchase;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Runs an unfiltered select and returns its first row, or null on an empty table; with no
     * ORDER BY the database chooses which row comes first, so the class depends on the table
     * holding one row.
     */
    private static BillingDAO getFirst(Dao<BillingDAO, Integer> dao) throws SQLException {
        return dao.queryForFirst(dao.queryBuilder().prepare());
    }
}
