/*
 * Records timestamped debug entries as rows of an ORMLite-mapped table and reads them back. debug
 * inserts one row per call, getAllLog loads every row, toStringAllLog renders them one per line,
 * and clearLog deletes whatever getAllLog returns; SQL failures become the unchecked DaoException.
 */
package com.mellelia.lods.en.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.mellelia.lods.en.db.DaoException;
import com.mellelia.lods.en.db.DaoUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BillingLogDAO {

    private static final String TAG = BillingLogDAO.class.getSimpleName();

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(defaultValue = "")
    private String dateTime;

    @DatabaseField(defaultValue = "")
    private String logData;

    /**
     * Pads each part with zeros and keeps milliseconds, so entries a fraction of a second apart
     * can still be told apart.
     */
    private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss.SSS";

    private static final SimpleDateFormat SDF = new SimpleDateFormat(DATE_PATTERN);

    /**
     * Reverses the loaded list, then writes each row as "[dateTime] : logData" followed by a
     * newline; an empty table gives an empty string.
     */
    public static String toStringAllLog() {
        List<BillingLogDAO> list = getAllLog();
        Collections.reverse(list);
        StringBuilder sb = new StringBuilder();
        for (BillingLogDAO item : list) {
            sb.append("[").append(item.dateTime).append("] : ").append(item.logData).append("\n");
        }
        return sb.toString();
    }

    public static List<BillingLogDAO> getAllLog() {
        List<BillingLogDAO> list = new ArrayList<BillingLogDAO>();
        Dao<BillingLogDAO, Integer> dao = DaoUtil.get(BillingLogDAO.class);
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
        return list;
    }

    public static void debug(String logData) {
        Dao<BillingLogDAO, Integer> dao = DaoUtil.get(BillingLogDAO.class);
        BillingLogDAO entity = new BillingLogDAO();
        entity.logData = logData;
        // Current time in the default time zone, formatted with SDF into the stored text.
        entity.dateTime = SDF.format(Calendar.getInstance().getTime());
        try {
            dao.createIfNotExists(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Deletes the rows just loaded by getAllLog as one batch, leaving the table empty unless rows
     * are added in between.
     */
    public static void clearLog() {
        Dao<BillingLogDAO, Integer> dao = DaoUtil.get(BillingLogDAO.class);
        try {
            dao.delete(getAllLog());
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

}
