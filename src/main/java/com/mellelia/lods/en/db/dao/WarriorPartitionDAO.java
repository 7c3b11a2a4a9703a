/*
 * Maps one cached row per partition number, each holding a hash and a content string, with
 * partition as the primary key. Instances are plain row objects with getters and setters. The
 * static methods load every row into a SparseArray keyed by partition, insert or replace one row,
 * or empty the table.
 */
package com.mellelia.lods.en.db.dao;

import android.util.SparseArray;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.TableUtils;
import com.mellelia.lods.en.db.DaoException;
import com.mellelia.lods.en.db.DaoUtil;

import java.sql.SQLException;

public class WarriorPartitionDAO {
    @DatabaseField
    private String hash;

    /**
     * Caller-supplied primary key, not generated; createOrUpdate uses it to choose between insert
     * and update.
     */
    @DatabaseField(id = true)
    private int partition;

    @DatabaseField
    private String content;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPartition() {
        return partition;
    }

    public void setPartition(int partition) {
        this.partition = partition;
    }

    /**
     * Returns a raw SparseArray whose values are WarriorPartitionDAO rows; an empty table gives an
     * empty array.
     */
    public static SparseArray getCachedPartitions() {
        CloseableIterator i = getDao().iterator();
        SparseArray<WarriorPartitionDAO> partitions = new SparseArray<WarriorPartitionDAO>();
        while (i.hasNext()) {
            WarriorPartitionDAO dao = (WarriorPartitionDAO) i.next();
            // SparseArray.append is fastest when keys arrive in increasing order and falls back to
            // a normal insert otherwise, so row order doesn't change the result.
            partitions.append(dao.getPartition(), dao);
        }
        try {
            // Closing releases the database cursor held by the iterator.
            i.close();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
        return partitions;
    }

    /**
     * A row whose partition already exists is replaced; otherwise a new row is inserted.
     */
    public static void updateDbEntry(WarriorPartitionDAO dao) {
        Dao<WarriorPartitionDAO, ?> db = getDao();
        try {
            db.createOrUpdate(dao);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    public static void clearDatabase() {
        try {
            // Deletes every row but keeps the table, so later inserts need no schema setup.
            TableUtils.clearTable(DaoUtil.getSource(), WarriorPartitionDAO.class);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Dao<WarriorPartitionDAO, ?> getDao() {
        return DaoUtil.get(WarriorPartitionDAO.class);
    }
}
