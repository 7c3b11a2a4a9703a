/*
 * Stores the app's per-device settings as one ORMLite table row and exposes each column through
 * static getter and setter pairs, so callers never handle the row object. Every accessor starts
 * with getData, which reads the first row and inserts a default row when the table is empty. Each
 * setter changes one field on that freshly read object and writes the whole row back through
 * update, so calls made one after another don't lose each other's changes. The three social access
 * tokens are stored encrypted with a seed built from the global viewer id, and their readers
 * decrypt them.
 */
package com.mellelia.lods.en.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mellelia.lods.en.db.DaoException;
import com.mellelia.lods.en.db.DaoUtil;
import com.mellelia.lods.en.utils.Crypto;
import com.mellelia.lods.en.utils.LDGlobals;

import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;

/**
 * Instances exist only as row objects for ORMLite; every public method is static and works on the
 * single stored row.
 */
public class MainSettingDAO {
	private static final String TAG = MainSettingDAO.class.getSimpleName();

	/**
	 * Sentinel written into a new row so isInitialLastLoginedAt can tell that no other login time
	 * has been stored yet.
	 */
	private static final int INITIAL_LAST_LOGINED_AT = -1;
	/**
	 * Applied only when getFirst creates the default row; an existing row keeps whatever
	 * setAnimationFlg last stored.
	 */
	private static final int INITIAL_ANIMATION_FLAG = 2;
	private static final int INITIAL_RAID_SKIP_ANIMATION_FLAG = 0;

	/**
	 * Generated key; only the first row is ever read, and update matches the row by this id.
	 */
	@DatabaseField(generatedId=true)
	private int id;

	/**
	 * Field initializers act as defaults only for a row created by getFirst; rows already in the
	 * table keep their stored values.
	 */
	@DatabaseField private boolean googleSigninFlg = false;
	@DatabaseField private boolean workerTutorialFlg = true;

	@DatabaseField private boolean showGuide = true;
	@DatabaseField private boolean showGuildGuide = true;

	@DatabaseField private int level;

	@DatabaseField private boolean guildInvite = true;

	@DatabaseField private int animationFlg;

	@DatabaseField private boolean bgMusicOn = true;
	@DatabaseField private boolean soundEffectsOn = true;
	@DatabaseField private boolean notificationFlg = true;
	@DatabaseField private boolean announceFlg = true;

	@DatabaseField private boolean twitterSigninFlg = false;
	@DatabaseField private boolean facebookSigninFlg = false;

	/**
	 * Holds the encrypted text once a setter has written it, or null; read it through the matching
	 * is...AccessToken method, which decrypts.
	 */
	@DatabaseField private String twitterAccessToken;
	@DatabaseField private String twitterAccessTokenSecret;
	@DatabaseField private String facebookAccessToken;

	@DatabaseField private int lastLoginedAt;

	@DatabaseField private int raidSkipAnimationFlg;
	@DatabaseField private int raidBossAutoBattleFlg;
	@DatabaseField private int autoEternalDungeonFlg;

	@DatabaseField private int lastReadingId;
	@DatabaseField private int unreadNews;

	@DatabaseField private int guildMasterId;

	@DatabaseField private int guildId;
	@DatabaseField private String openSocialViewerId;
	@DatabaseField private int unreadGuildMessageCount;
	@DatabaseField private int unreadGuildKillCount;

	/**
	 * Getters query the database on every call with no cache, so a value written by a setter is
	 * seen by the next read.
	 */
	public static int getGuildMasterId() {
		return getData().guildMasterId;
	}
	public static void setGuildMasterId(int guildMasterId) {
		// Read-modify-write: the row is reloaded first so every other column is written back with
		// its current stored value.
		MainSettingDAO data = getData();
		data.guildMasterId = guildMasterId;
		update(data);
	}

	public static int getGuildId() {
		return getData().guildId;
	}
	public static void setGuildId(int guildId) {
		MainSettingDAO data = getData();
		data.guildId = guildId;
		update(data);
	}

	public static int getLastReadingId() {
		return getData().lastReadingId;
	}
	public static void setLastReadingId(int lastReadingId) {
		MainSettingDAO data = getData();
		data.lastReadingId = lastReadingId;
		update(data);
	}

	public static int getUnreadNewsCount() {
		return getData().unreadNews;
	}
	public static void setUnreadNewsCount(int unreadNews) {
		MainSettingDAO data = getData();
		data.unreadNews = unreadNews;
		update(data);
	}

	public static String getOpenSocialViewerId() {
		return getData().openSocialViewerId;
	}
	public static void setOpenSocialViewerId(String openSocialViewerId) {
		MainSettingDAO data = getData();
		data.openSocialViewerId = openSocialViewerId;
		update(data);
	}

	public static boolean isWorkerTutorialFlg() {
		return getData().workerTutorialFlg;
	}
	public static void setWorkerTutorialFlg(boolean flg) {
		MainSettingDAO data = getData();
		data.workerTutorialFlg = flg;
		update(data);
	}

	public static boolean isShowGuide() {
		return getData().showGuide;
	}
	public static void setShowGuide(boolean showGuide) {
		MainSettingDAO data = getData();
		data.showGuide = showGuide;
		update(data);
	}
	
	public static boolean isShowGuildGuide() {
		return getData().showGuildGuide;
	}
	public static void setShowGuildGuide(boolean showGuide) {
		MainSettingDAO data = getData();
		data.showGuildGuide = showGuide;
		update(data);
	}

	public static int getLevel() {
		return getData().level;
	}
	public static void setLevel(int level) {
		MainSettingDAO data = getData();
		data.level = level;
		update(data);
	}

	public static boolean isGuildInvite() {
		return getData().guildInvite;
	}
	public static void setGuildInvite(boolean invite) {
		MainSettingDAO data = getData();
		data.guildInvite = invite;
		update(data);
	}

	public static int getAnimationFlg() {
		return getData().animationFlg;
	}
	public static void setAnimationFlg(int animationFlg) {
		MainSettingDAO data = getData();
		data.animationFlg = animationFlg;
		update(data);
	}

	public static boolean isBgMusicOn() {
		return getData().bgMusicOn;
	}
	public static void setBgMusicOn(boolean on) {
		MainSettingDAO data = getData();
		data.bgMusicOn = on;
		update(data);
	}

	public static boolean isSoundEffectsOn() {
		return getData().soundEffectsOn;
	}
	public static void setSoundEffectsOn(boolean on) {
		MainSettingDAO data = getData();
		data.soundEffectsOn = on;
		update(data);
	}

	public static boolean isNotificationFlg() {
		return getData().notificationFlg;
	}
	public static void setNotificationFlg(boolean flg) {
		MainSettingDAO data = getData();
		data.notificationFlg = flg;
		update(data);
	}

	public static boolean isAnnounceFlg() {
		return getData().announceFlg;
	}
	public static void setAnnounceFlg(boolean flg) {
		MainSettingDAO data = getData();
		data.announceFlg = flg;
		update(data);
	}

	/**
	 * Returns the decrypted Facebook token, or null when none is stored or decryption fails.
	 */
	public static String isFaceBookAccessToken() {
		MainSettingDAO data = getData();
		if (data == null) {
			return null;
		}
		try {
			if (data.facebookAccessToken != null) {
				// The plain text replaces the field only on this in-memory object; there is no
				// update call, so the stored column stays encrypted.
				data.facebookAccessToken = Crypto.decrypt(getSeed(), data.facebookAccessToken);
			}
		} catch (SQLException e) {
			e.getMessage();
			throw new DaoException(e);
		} catch (NoSuchAlgorithmException e) {
			e.getMessage();
			return null;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
		return data.facebookAccessToken;
	}
	public static void setFaceBookAccessToken(String facebookAccessToken) {
		// A null argument skips encryption and clears the stored token.
		if (facebookAccessToken != null) {
			try {
				facebookAccessToken = Crypto.encrypt(getSeed(), facebookAccessToken);
			} catch (SQLException e) {
				e.getMessage();
				throw new DaoException(e);
			} catch (NoSuchAlgorithmException e) {
				e.getMessage();
				return;
			} catch (Exception e) {
				e.getMessage();
				return;
			}
		}
		MainSettingDAO data = getData();
		data.facebookAccessToken = facebookAccessToken;
		update(data);
	}

	public static boolean isFaceBookSigninFlg() {
		return getData().facebookSigninFlg;
	}
	public static void setFaceBookSigninFlg(boolean flg) {
		MainSettingDAO data = getData();
		data.facebookSigninFlg = flg;
		update(data);
	}

	/**
	 * Same decrypt-on-read flow as the Facebook token, applied to the Twitter token column.
	 */
	public static String isTwitterAccessToken() {
		MainSettingDAO data = getData();
		if (data == null) {
			return null;
		}
		try {
			if (data.twitterAccessToken != null) {
				data.twitterAccessToken = Crypto.decrypt(getSeed(), data.twitterAccessToken);
			}
		} catch (SQLException e) {
			e.getMessage();
			throw new DaoException(e);
		} catch (NoSuchAlgorithmException e) {
			e.getMessage();
			return null;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
		return data.twitterAccessToken;
	}
	/**
	 * Same encrypt-then-store flow as setFaceBookAccessToken; a null clears the column.
	 */
	public static void setTwitterAccessToken(String twitterAccessToken) {
		if (twitterAccessToken != null) {
			try {
				twitterAccessToken = Crypto.encrypt(getSeed(), twitterAccessToken);
			} catch (SQLException e) {
				e.getMessage();
				throw new DaoException(e);
			} catch (NoSuchAlgorithmException e) {
				e.getMessage();
				return;
			} catch (Exception e) {
				e.getMessage();
				return;
			}
		}
		MainSettingDAO data = getData();
		data.twitterAccessToken = twitterAccessToken;
		update(data);
	}

	/**
	 * Decrypts the Twitter token secret with the same seed; failures other than SQLException give
	 * null.
	 */
	public static String isTwitterAccessTokenSecret() {
		MainSettingDAO data = getData();
		if (data == null) {
			return null;
		}
		try {
			if (data.twitterAccessTokenSecret != null) {
				data.twitterAccessTokenSecret = Crypto.decrypt(getSeed(), data.twitterAccessTokenSecret);
			}
		} catch (SQLException e) {
			e.getMessage();
			throw new DaoException(e);
		} catch (NoSuchAlgorithmException e) {
			e.getMessage();
			return null;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
		return data.twitterAccessTokenSecret;
	}
	public static void setTwitterAccessTokenSecret(String twitterAccessTokenSecret) {
		if (twitterAccessTokenSecret != null) {
			try {
				twitterAccessTokenSecret = Crypto.encrypt(getSeed(), twitterAccessTokenSecret);
			} catch (SQLException e) {
				e.getMessage();
				throw new DaoException(e);
			} catch (NoSuchAlgorithmException e) {
				e.getMessage();
				return;
			} catch (Exception e) {
				e.getMessage();
				return;
			}
		}
		MainSettingDAO data = getData();
		data.twitterAccessTokenSecret = twitterAccessTokenSecret;
		update(data);
	}

	public static boolean isTwitterSigninFlg() {
		return getData().twitterSigninFlg;
	}
	public static void setTwitterSigninFlg(boolean flg) {
		MainSettingDAO data = getData();
		data.twitterSigninFlg = flg;
		update(data);
	}

	public static boolean isGoogleSigninFlg() {
		return getData().googleSigninFlg;
	}
	public static void setGoogleSigninFlg(boolean flg) {
		MainSettingDAO data = getData();
		data.googleSigninFlg = flg;
		update(data);
	}

	public static int getLastLoginedAt() {
		return getData().lastLoginedAt;
	}
	public static void setLastLoginedAt(int lastLoginedAt) {
		MainSettingDAO data = getData();
		data.lastLoginedAt = lastLoginedAt;
		update(data);
	}
	/**
	 * True for a freshly created row until setLastLoginedAt stores a value other than -1.
	 */
	public static boolean isInitialLastLoginedAt() {
		return getData().lastLoginedAt == INITIAL_LAST_LOGINED_AT;
	}

	/**
	 * Resets only these four fields to their defaults; sound effects, announcements, sign-in
	 * flags, tokens, guild data and counters keep their values.
	 */
	public static void clearSetting() {
		MainSettingDAO data = getData();

		data.bgMusicOn = true;
		data.notificationFlg = true;

		data.showGuide = true;

		data.guildInvite = true;

		update(data);
	}

	// Swaps the two halves of the viewer id to build the crypto seed
	private static String getSeed() throws SQLException {
		String seed = LDGlobals.getOpenSocialViewerId();
		// For "abcdef" (length 6) the split is at 3, giving "def" + "abc" = "defabc"; for an odd
		// length such as "abcde", length/2 is 2, so the seed is "cde" + "ab", with the longer half
		// in front.
		return seed.substring(seed.length()/2, seed.length()) + seed.substring(0, seed.length()/2);
	}

	/**
	 * Writes every column of the row matched by id, so the object passed in must come from getData
	 * to carry the current values.
	 */
	private static void update(MainSettingDAO data) {
		Dao<MainSettingDAO, ?> db = DaoUtil.get(MainSettingDAO.class);
		try {
			db.update(data);
		} catch (SQLException e) {
			e.getMessage();
			throw new DaoException(e);
		}
	}

	/**
	 * No caching: each call fetches the Dao from DaoUtil and queries the table again.
	 */
	private static MainSettingDAO getData() {
		return getFirst(DaoUtil.get(MainSettingDAO.class));
	}

	/**
	 * Only the first row is ever used. If the table is empty, a new default row is inserted and
	 * returned, so callers never receive null. Query and insert failures become DaoException.
	 */
	private static MainSettingDAO getFirst(Dao<MainSettingDAO, ?> db) {
		MainSettingDAO firstData = null;
		try {
			QueryBuilder<MainSettingDAO, ?> builder = db.queryBuilder();
			// The builder adds no ordering or filter, so this is whichever row the database
			// returns first, or null when the table is empty.
			firstData = db.queryForFirst(builder.prepare());
		} catch (SQLException e) {
			e.getMessage();
			throw new DaoException(e);
		}
		if (firstData == null) {
			firstData = new MainSettingDAO();
			// Only these columns get explicit starting values; the others take the field
			// initializers or Java defaults.
			firstData.lastLoginedAt = INITIAL_LAST_LOGINED_AT;
			firstData.animationFlg = INITIAL_ANIMATION_FLAG;
			firstData.raidSkipAnimationFlg = INITIAL_RAID_SKIP_ANIMATION_FLAG;
			firstData.lastReadingId = 0;
			firstData.unreadNews = 0;
			try {
				// ORMLite sets the generated id on the object after the insert, so a later update
				// through this object targets the new row.
				db.createIfNotExists(firstData);
			} catch (SQLException e) {
				e.getMessage();
				throw new DaoException(e);
			}
		}
		return firstData;
	}

	/**
	 * The raid and dungeon flags below follow the same reload-then-write pattern as the other
	 * settings.
	 */
	public static int getRaidSkipAnimationFlg() {
		return getData().raidSkipAnimationFlg;
	}
	public static void setRaidSkipAnimationFlg(int raidSkipAnimationFlg) {
		MainSettingDAO data = getData();
		data.raidSkipAnimationFlg = raidSkipAnimationFlg;
		update(data);
	}
	
	public static int getRaidBossAutoBattleFlag() {
		return getData().raidBossAutoBattleFlg;
	}
	public static void setRaidBossAutoBattleFlag(int raidBossAutoBattleFlag) {
		MainSettingDAO data = getData();
		data.raidBossAutoBattleFlg = raidBossAutoBattleFlag;
		update(data);
	}
	
	public static int getAutoEternalDungeonFlag() {
		return getData().autoEternalDungeonFlg;
	}
	public static void setAutoEternalDungeonFlag(int autoEternalDungeonFlg) {
		MainSettingDAO data = getData();
		data.autoEternalDungeonFlg = autoEternalDungeonFlg;
		update(data);
	}
}
