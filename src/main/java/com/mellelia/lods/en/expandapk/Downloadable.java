/*
 * ORMLite-mapped record of a downloadable file (id, file name, URL path, update date and
 * downloaded flag) that can also be passed between components as a Parcelable. Static helpers
 * reconcile a fetched list against the table, save single entries and empty the table. Each helper
 * rethrows SQLException as DaoException.
 */
package com.mellelia.lods.en.expandapk;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.TableUtils;
import com.mellelia.lods.en.db.DaoException;
import com.mellelia.lods.en.db.DaoUtil;
import com.mellelia.lods.en.utils.LDUtilities;

import java.sql.SQLException;
import java.util.List;

public class Downloadable implements Parcelable {

  /**
   * The id is the primary key, so queryForId and createOrUpdate look rows up by it.
   */
  @DatabaseField(id = true)
  private int id;

  @DatabaseField
  private String fileName;

  @DatabaseField
  private String urlPath;

  @DatabaseField
  private String dateUpdated;

  @DatabaseField
  private boolean isDownloaded;

  public Downloadable() {
  }

  /**
   * Updates the downloaded flag of each listed item in place from its stored row, without writing
   * the row back. For example, if the stored row is marked downloaded but its date compares as
   * earlier than the listed date, compareDates is below 0 and the item's flag becomes false.
   */
  public static void checkFromDatabase(List<Downloadable> downloadables) {
    try {
      Dao dao = getDao();
      for (Downloadable it : downloadables) {
        Downloadable dbEntry = (Downloadable) dao.queryForId(it.getId());
        if (dbEntry != null && dbEntry.isDownloaded()) {
          // a stored copy older than the listed entry has to be downloaded again
          it.setDownloaded(LDUtilities.compareDates(dbEntry.getDateUpdated(), it.getDateUpdated()) < 0 ? false : true);
        } else {
          // This branch covers items with no stored row and items whose row is not marked
          // downloaded. The insert happens only when the id is absent, so an existing row keeps
          // its stored fields.
          dao.createIfNotExists(it);
        }
      }
    } catch (SQLException e) {
      throw new DaoException(e);
    }
  }

  public static void updateDbEntry(Downloadable entry) {
    Dao dao = getDao();
    try {
      // Inserts the entry, or overwrites the row that has the same id.
      dao.createOrUpdate(entry);
    } catch (SQLException e) {
      throw new DaoException(e);
    }
  }

  public static void clearDatabase() {
    try {
      // Deletes every row but keeps the table.
      TableUtils.clearTable(DaoUtil.getSource(), Downloadable.class);
    } catch (SQLException e) {
      throw new DaoException(e);
    }
  }

  private static Dao getDao() {
    return DaoUtil.get(Downloadable.class);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public boolean isDownloaded() {
    return isDownloaded;
  }

  public void setDownloaded(boolean isDownloaded) {
    this.isDownloaded = isDownloaded;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getUrlPath() {
    return urlPath;
  }

  public void setUrlPath(String urlPath) {
    this.urlPath = urlPath;
  }

  public String getDateUpdated() {
    return dateUpdated;
  }

  public void setDateUpdated(String dateUpdated) {
    this.dateUpdated = dateUpdated;
  }

  // //// Parcelable //////

  public static final Parcelable.Creator<Downloadable> CREATOR = new Parcelable.Creator<Downloadable>() {
    @Override
    public Downloadable createFromParcel(Parcel source) {
      return new Downloadable(source);
    }

    @Override
    public Downloadable[] newArray(int size) {
      return new Downloadable[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order is an int id, a three-string array and a flag byte. The Parcel constructor
   * must read them in the same order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeStringArray(new String[] { fileName, urlPath, dateUpdated });
    dest.writeByte((byte) (isDownloaded ? 1 : 0));

  }

  public Downloadable(Parcel source) {
    id = source.readInt();
    // The array length must match the three strings written by writeToParcel.
    String tempValues[] = new String[3];
    source.readStringArray(tempValues);
    fileName = tempValues[0];
    urlPath = tempValues[1];
    dateUpdated = tempValues[2];
    isDownloaded = source.readByte() != 0;
  }
}
