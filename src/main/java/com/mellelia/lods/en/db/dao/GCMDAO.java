/*
 * Stores push-registration and notification settings as columns of a single row in an
 * ORMLite-mapped table, with one static getter and setter per column. Every accessor goes through
 * getFirst, which inserts a default row when the table is empty and rewrites null text columns to
 * "" before returning the row. As a result the string getters never return null and each setter
 * has a stored row to update. A setter changes one field in the row it has just read and writes
 * the whole row back through update. SQL failures are rethrown as the unchecked DaoException.
 */
package com.mellelia.lods.en.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.mellelia.lods.en.db.DaoException;
import com.mellelia.lods.en.db.DaoUtil;

import java.sql.SQLException;

public class GCMDAO {

    private static final String TAG = GCMDAO.class.getSimpleName();

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Text columns start as "" in Java and in the column default; getFirst also turns any null
     * read from the table into "" for all nine of them.
     */
    @DatabaseField(defaultValue = "")
    private String dmRegistration = "";

    @DatabaseField(defaultValue = "")
    private String notice = "";

    /**
     * The two long columns carry no default and no initializer, so a created row holds 0; getFirst
     * leaves them alone because a primitive long cannot be null.
     */
    @DatabaseField
    private long backoff;

    @DatabaseField
    private long lastRegistrationChange;

    @DatabaseField(defaultValue = "")
    private String senderId = "";

    @DatabaseField(defaultValue = "")
    private String registrationId = "";

    @DatabaseField(defaultValue = "")
    private String intentActivity = "";

    @DatabaseField(defaultValue = "")
    private String intentOptionKey = "";

    @DatabaseField(defaultValue = "")
    private String intentOptionData = "";

    @DatabaseField(defaultValue = "")
    private String code = "";

    @DatabaseField(defaultValue = "")
    private String announceTempData = "";

    /**
     * Returns the stored dmRegistration, or "" when it was never set or was saved as null.
     */
    public static String getDmRegistration() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.dmRegistration;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Passing null writes null to the column; the next getFirst call replaces it with "" and saves
     * that.
     */
    public static void setDmRegistration(String dmRegistration) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.dmRegistration = dmRegistration;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Returns 0 until setBackoff has stored a value, since the created row starts at 0.
     */
    public static long getBackoff() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.backoff;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Loads the row, changes backoff and writes every column back through update.
     */
    public static void setBackoff(long backoff) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.backoff = backoff;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Returns 0 on a freshly created row, otherwise the last long stored by
     * setLastRegistrationChange.
     */
    public static long getLastRegistrationChange() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.lastRegistrationChange;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Stored as given; no range or sign check is applied.
     */
    public static void setLastRegistrationChange(long lastRegistrationChange) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.lastRegistrationChange = lastRegistrationChange;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Never null, because getFirst has already replaced a null notice with "".
     */
    public static String getNotice() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.notice;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static void setNotice(String notice) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.notice = notice;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Same read path as getNotice: a missing or null senderId comes back as "".
     */
    public static String getSenderId() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.senderId;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Each setter reads the row first, so a call on an empty table creates the default row and
     * then updates it.
     */
    public static void setSenderId(String senderId) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.senderId = senderId;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static String getRegistrationId() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.registrationId;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static void setRegistrationId(String registrationId) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.registrationId = registrationId;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static String getIntentActivity() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.intentActivity;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static void setIntentActivity(String intentActivity) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.intentActivity = intentActivity;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static String getIntentOptionKey() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.intentOptionKey;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static void setIntentOptionKey(String intentOptionKey) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.intentOptionKey = intentOptionKey;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static String getIntentOptionData() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.intentOptionData;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static void setIntentOptionData(String intentOptionData) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.intentOptionData = intentOptionData;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static String getCode() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.code;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    public static void setCode(String code) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.code = code;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Reads announceTempData from the single row, giving "" when it is unset.
     */
    public static String getAnnounceTempData() {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            return entity.announceTempData;
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    /**
     * Replaces the previous value in the single row; earlier values are not kept.
     */
    public static void setAnnounceTempData(String announceTempData) {
        Dao<GCMDAO, Integer> dao = DaoUtil.get(GCMDAO.class);
        try {
            GCMDAO entity = getFirst(dao);
            entity.announceTempData = announceTempData;
            dao.update(entity);
        } catch (SQLException e) {
            e.getMessage();
            throw new DaoException(e);
        }
    }

    // Returns the single settings row, creating it if missing and replacing null columns with "".
    private static GCMDAO getFirst(Dao<GCMDAO, Integer> dao) throws SQLException {
        // Unfiltered select; with no ORDER BY the database chooses which row comes first, so the
        // class depends on the table holding just one row.
        GCMDAO first = dao.queryForFirst(dao.queryBuilder().prepare());
        // On an empty table the new object already holds "" and 0 in every column, so it is
        // inserted as is and returned without a second read.
        if (first == null) {
            first = new GCMDAO();
            first.id = 1;
            dao.createIfNotExists(first);
        } else {
            // Tracks whether any column was repaired so the row is written back once and only when
            // needed; for example, a row with null notice and null code gets both set to "" and a
            // single update, while a row with no nulls causes no write.
            boolean update = false;
            if (first.dmRegistration == null) {
                first.dmRegistration = "";
                update = true;
            }
            if (first.notice == null) {
                first.notice = "";
                update = true;
            }
            if (first.senderId == null) {
                first.senderId = "";
                update = true;
            }
            if (first.registrationId == null) {
                first.registrationId = "";
                update = true;
            }
            if (first.intentActivity == null) {
                first.intentActivity = "";
                update = true;
            }
            if (first.intentOptionKey == null) {
                first.intentOptionKey = "";
                update = true;
            }
            if (first.intentOptionData == null) {
                first.intentOptionData = "";
                update = true;
            }
            if (first.code == null) {
                first.code = "";
                update = true;
            }
            if (first.announceTempData == null) {
                first.announceTempData = "";
                update = true;
            }
            if (update) {
                dao.update(first);
            }
        }
        return first;
    }
}
