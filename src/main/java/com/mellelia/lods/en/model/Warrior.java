/*
 * Holds one game card's stats and flags, built from a Jackson JSON node, from an
 * ExchangeIncentive, or left empty. sortUnitsBy stores a sort key in a static field and then calls
 * Collections.sort. That sort calls compareTo on each pair, and compareTo reads the same static
 * key to choose its chain of tie-breaking fields. The key is shared by every Warrior, so any later
 * compareTo call uses whatever key was stored last. filterWarriors appends to a second list each
 * warrior that passes every WarriorFilter.
 */
package com.mellelia.lods.en.model;

import com.mellelia.lods.en.model.warriorfilter.WarriorFilter;
import com.mellelia.lods.en.skill.LDWarriorSkillModel;
import com.mellelia.lods.en.warriors.LDUniqueItemModel;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class Warrior implements Serializable, Comparable
{
	private static final long		serialVersionUID		= -4668906698646806841L;

	private String					mName;
	private int						mAttack;
	private int						mDefence;
	private String					mUnitSeriesName;
	private int						mRank;
	private int						mLevel;
	private String					mUnitDetail;
	private String					mUnitCardImageRegular;
	private LDWarriorSkillModel		mWarriorSkills;
	private LDUniqueItemModel		mUniqueItems;
	private int						mNumEvolved;
	private int						mUnitId;
	private boolean					mIsLeader;
	private int						mNextExp;
	private String					mUnitCardThumbnail;
	private int						mRaceId;
	private boolean					mIsRare;
	private boolean					mIsMaxLevel;
	private boolean					mIsAttackEffected;
	private boolean					mIsDefenceEffected;
	private int						mEffectedAttack;
	private int						mEffectedDefence;
	private int						mExpGauge;
	private int						mAttackDefence; // effected attack + effected defence
	private boolean					mIsOccupied;
	private int						mIncreaseAttack;
	private int						mIncreaseDefence;
	private boolean					mIsFeature;
	private int						mLevelCap;
	private String					mProbability;
	private boolean					mIsHad;
	private int						mMaxEvolve;
	private int						mMaxLevel;
	private int						mFinalMaxLevel;
	private int						mMaxAttack;
	private int						mMaxDefense;
	private boolean					mCanViewReverge;
	private boolean					mCanEvolve;
	private boolean					mCanApplyReverge;
	private boolean					mIsLimitBreak;
	private boolean					mCanLimitBreak;
	private boolean					mIsMaxEvolved;
	private boolean					mCanLevelUp;
	private boolean					mHasUniqueItem;
	private boolean					mHasGWSkills;
	private boolean					mHasEDSkills;
	private boolean					mHasColosseumSkills;
	private boolean					mHasRaidBossSkills;

	public static final int			SORT_BY_ATTACK			= 0;
	public static final int			SORT_BY_DEFENSE			= 1;
	public static final int			SORT_BY_RARITY			= 2;
	public static final int			SORT_BY_LEVEL			= 3;
	public static final int			MAX_RARITY				= 15;
	public static final int			MAX_RARITY_IN_ROW		= 5;

	/**
	 * The sort key read by every compareTo call. It starts at SORT_BY_ATTACK, and only sortUnitsBy
	 * changes it.
	 */
	private static int				WARRIORS_SORT_BY		= 0;

	/**
	 * Leaves every field at its Java default (null, 0 or false).
	 */
	public Warrior()
	{

	}

	/**
	 * path() returns a missing node for an absent key instead of null. asInt and asBoolean on it
	 * give 0 and false, so absent fields never throw here.
	 */
	public Warrior(JsonNode obj)
	{
		mAttack = obj.path("attack").asInt();
		mDefence = obj.path("defence").asInt();
		mNumEvolved = obj.path("num_evolved").asInt();

		mLevel = obj.path("level").asInt();
		mRank = obj.path("rank").asInt();
		mUnitId = obj.path("unit_id").asInt();
		mIsLeader = obj.path("is_leader").asBoolean();
		mNextExp = obj.path("nextExp").asInt();

		mUnitCardThumbnail = obj.path("unitCardThumbnail").asText();
		mUnitCardImageRegular = obj.path("unitCardImageRegular").asText();
		mName = obj.path("name").asText();
		mUnitDetail = obj.path("unitDetail").asText();
		mUnitSeriesName = obj.path("unit_series_name").asText();
		mRaceId = obj.path("race_id").asInt();
		mIsRare = obj.path("isRare").asBoolean();
		mIsMaxLevel = obj.path("isMaxLevel").asBoolean();
		mIsAttackEffected = obj.path("is_attack_effected").asBoolean();
		mIsDefenceEffected = obj.path("is_defence_effected").asBoolean();

		mEffectedAttack = obj.path("effected_attack").asInt();
		mEffectedDefence = obj.path("effected_defence").asInt();
		mExpGauge = obj.path("expGauge").asInt();
		// Derived after both effected values are read; for example 1200 + 800 gives 2000. The
		// rarity and level sorts compare this sum.
		mAttackDefence = mEffectedAttack + mEffectedDefence;

		// Set true only by this constructor; the other two leave it false.
		mIsOccupied = true;

		mIncreaseAttack = obj.path("increase_attack").asInt();
		mIncreaseDefence = obj.path("increase_defence").asInt();

		mIsFeature = obj.path("is_feature").asBoolean();
		mLevelCap = obj.path("level_cap").asInt();
		mProbability = obj.path("probability").asText();
		mIsHad = obj.path("have").asBoolean();

		mMaxEvolve = obj.path("max_evolve").asInt();
		mMaxLevel = obj.path("max_level").asInt();
		mFinalMaxLevel = obj.path("final_max_level").asInt();
		mMaxAttack = obj.path("max_attack").asInt();
		mMaxDefense = obj.path("max_defence").asInt();
		mCanViewReverge = obj.path("can_view_reverge").asBoolean();
		mCanEvolve = obj.path("can_evolve").asBoolean();
		mCanApplyReverge = obj.path("can_apply_reverge").asBoolean();
		mIsLimitBreak = obj.path("is_limit_break").asBoolean();
		mCanLimitBreak = obj.path("can_limit_break").asBoolean();
		// Compares two values read above; for example num_evolved 2 and max_evolve 2 gives true.
		mIsMaxEvolved = (mNumEvolved == mMaxEvolve);
		mCanLevelUp = obj.path("can_level_up").asBoolean();
		mHasUniqueItem = obj.path("has_unique_item").asBoolean();

		// The leader_skills node is kept in a local because it is read twice: by the skill model
		// here and again for the raid boss flag below.
		JsonNode lSkillsNode = obj.path("leader_skills");
		JsonNode bSkillsNode = obj.path("skills");
		mWarriorSkills = new LDWarriorSkillModel(lSkillsNode,bSkillsNode);
		
		// Gets the whole JSON object, so the item model reads its own keys from it.
		mUniqueItems = new LDUniqueItemModel(obj);

		mHasGWSkills = obj.path("has_guild_war_skills").asBoolean();
		mHasEDSkills = obj.path("has_loop_quest_skills").asBoolean();
		mHasColosseumSkills = obj.path("has_colosseum_skills").asBoolean();
		// True when leader_skills has at least one element. An absent or empty leader_skills gives
		// an empty iterator, so the flag is false.
		mHasRaidBossSkills = lSkillsNode.getElements().hasNext();
	}

	/**
	 * Copies only display fields. Effected attack and defence, their sum and the unit id stay 0,
	 * so sorts tie on those fields for such warriors.
	 */
	public Warrior(ExchangeIncentive exchangeIncentive)
	{
		mName = exchangeIncentive.getName();
		// Integer.parseInt throws NumberFormatException on a null or non-numeric attack, defence
		// or level string.
		mAttack = Integer.parseInt(exchangeIncentive.getAttack());
		mDefence = Integer.parseInt(exchangeIncentive.getDefense());
		mUnitSeriesName = exchangeIncentive.getRace();
		// The rarity goes into mRank, the field the rarity and level sorts compare.
		mRank = exchangeIncentive.getRarity();
		mLevel = Integer.parseInt(exchangeIncentive.getLevel());
		mUnitDetail = exchangeIncentive.getDescription();
		mUnitCardImageRegular = exchangeIncentive.getBigImage();
		mWarriorSkills = exchangeIncentive.getWarriorSkills();
		mUniqueItems = exchangeIncentive.getUniqueItems();
	}

	/**
	 * Bridge for the raw Comparable interface. The cast throws ClassCastException if obj is not a
	 * Warrior.
	 */
	public int compareTo(Object obj)
	{
		return compareTo((Warrior) obj);
	}

	/**
	 * Walks the key chain chosen by WARRIORS_SORT_BY, moving to the next key only on a tie; unit
	 * id is always the last key. Every step goes through compare, so larger values come first.
	 * Example under SORT_BY_ATTACK: effected attack 1500 against 1200 gives -1, so this warrior
	 * sorts ahead of the other.
	 */
	public int compareTo(Warrior o)
	{
		int lAttack = o.mEffectedAttack;
		int lDefence = o.mEffectedDefence;
		int lAttackDefence = o.mAttackDefence;
		int lLevel = o.mLevel;
		int lRank = o.mRank;
		int lUnitId = o.mUnitId;
		int result = 0;

		switch (WARRIORS_SORT_BY)
		{
			case SORT_BY_ATTACK :
				result = compare(mEffectedAttack, lAttack);
				if (result == 0)
				{
					result = compare(mEffectedDefence, lDefence);
					if (result == 0)
					{
						result = compare(mLevel, lLevel);
						if (result == 0)
						{
							result = compare(mUnitId, lUnitId);
						}
					}
				}
				break;
			case SORT_BY_DEFENSE :
				result = compare(mEffectedDefence, lDefence);
				if (result == 0)
				{
					result = compare(mEffectedAttack, lAttack);
					if (result == 0)
					{
						result = compare(mLevel, lLevel);
						if (result == 0)
							result = compare(mUnitId, lUnitId);
					}
				}
				break;
			// Rarity order: rank, then effected attack plus defence, then level, then unit id.
			case SORT_BY_RARITY :
				result = compare(mRank, lRank);
				if (result == 0)
				{
					result = compare(mAttackDefence, lAttackDefence);
					if (result == 0)
					{
						result = compare(mLevel, lLevel);
						if (result == 0)
							result = compare(mUnitId, lUnitId);
					}
				}
				break;
			// Level order: level, then effected attack plus defence, then rank, then unit id.
			case SORT_BY_LEVEL :
				result = compare(mLevel, lLevel);
				if (result == 0)
				{
					result = compare(mAttackDefence, lAttackDefence);
					if (result == 0)
					{
						result = compare(mRank, lRank);
						if (result == 0)
							result = compare(mUnitId, lUnitId);
					}
				}
				break;

		}

		return result;
	}

	// Descending order: the larger value comes first
	private int compare(int aValue, int val)
	{
		// Uses comparisons rather than subtraction, so large values cannot overflow. For example
		// compare(5, 3) returns -1.
		if (aValue == val)
			return 0;
		else if (aValue < val)
			return 1;
		else
			return -1;
	}

	public int getAttack()
	{
		return mAttack;
	}

	public int getDefence()
	{
		return mDefence;
	}

	public int getNumEvolved()
	{
		return mNumEvolved;
	}

	public int getAttackDefence()
	{
		return mAttackDefence;
	}

	public int getIncreaseAttack()
	{
		return mIncreaseAttack;
	}

	public int getIncreaseDefence()
	{
		return mIncreaseDefence;
	}

	public int getLevel()
	{
		return mLevel;
	}

	public int getRank()
	{
		return mRank;
	}

	public int getUnitId()
	{
		return mUnitId;
	}

	public boolean isLeader()
	{
		return mIsLeader;
	}

	public int getNextExp()
	{
		return mNextExp;
	}

	public int getEffectedAttack()
	{
		return mEffectedAttack;
	}

	public int getEffectedDefence()
	{
		return mEffectedDefence;
	}

	public int getExpGauge()
	{
		return mExpGauge;
	}

	public String getUnitCardThumbnail()
	{
		return mUnitCardThumbnail;
	}

	public String getUnitCardImageRegular()
	{
		return mUnitCardImageRegular;
	}

	public String getName()
	{
		return mName;
	}

	public String getUnitDetail()
	{
		return mUnitDetail;
	}

	public String getUnitSeriesName()
	{
		return mUnitSeriesName;
	}

	public int getLevelCap()
	{
		return mLevelCap;
	}

	public boolean isMaxLevel()
	{
		return mIsMaxLevel;
	}

	public boolean isRare()
	{
		return mIsRare;
	}

	public boolean isOccupied()
	{
		return mIsOccupied;
	}

	public boolean isAttackEffected()
	{
		return mIsAttackEffected;
	}

	public boolean isDefenceEffected()
	{
		return mIsDefenceEffected;
	}

	public boolean isFeature()
	{
		return mIsFeature;
	}

	public LDWarriorSkillModel getSkills()
	{
		return mWarriorSkills;
	}

	public LDUniqueItemModel getUniqueItems()
	{
		return mUniqueItems;
	}

	public String getProbability()
	{
		return mProbability;
	}

	public boolean isHad()
	{
		return mIsHad;
	}

	public boolean canEvolve()
	{
		return mCanEvolve;
	}

	public boolean canViewReverge()
	{
		return mCanViewReverge;
	}

	public boolean canApplyReverge()
	{
		return mCanApplyReverge;
	}

	public boolean isLimitBreak()
	{
		return mIsLimitBreak;
	}

	public boolean canLimitBreak()
	{
		return mCanLimitBreak;
	}

	public boolean hasUniqueItem()
	{
		return mHasUniqueItem;
	}

	public int getMaxDefense()
	{
		return mMaxDefense;
	}

	public int getMaxAttack()
	{
		return mMaxAttack;
	}

	public int getMaxLevel()
	{
		return mMaxLevel;
	}

	public int getFinalMaxLevel()
	{
		return mFinalMaxLevel;
	}

	public int getMaxEvolve()
	{
		return mMaxEvolve;
	}

	public boolean hasColosseumSkills()
	{
		return mHasColosseumSkills;
	}

	public boolean hasRaidBossSkills()
	{
		return mHasRaidBossSkills;
	}

	public boolean hasGWSkills()
	{
		return mHasGWSkills;
	}

	public boolean hasEDSkills()
	{
		return mHasEDSkills;
	}

	/**
	 * True if any one of the four skill flags is set.
	 */
	public boolean hasSkills()
	{
		return mHasEDSkills || mHasGWSkills || mHasColosseumSkills || mHasRaidBossSkills;
	}
	
	/**
	 * True if any one of the evolve, view, limit-break or level-up flags is set.
	 */
	public boolean hasItem()
	{
		return mCanEvolve || mCanViewReverge || mCanLimitBreak || mCanLevelUp;
	}
	
	
	public boolean isMaxEvolved()
	{
		return mIsMaxEvolved;
	}

	public boolean canLevelUp()
	{
		return mCanLevelUp;
	}

	public int getRaceId()
	{
		return mRaceId;
	}

	/**
	 * Sorts cards in place. An unknown criteria leaves the previous key unchanged and still sorts,
	 * and the key stays set after return. Every element must be a Warrior, or the cast in
	 * compareTo throws.
	 */
	public static void sortUnitsBy(List cards, int criteria)
	{
		switch (criteria)
		{
			case SORT_BY_ATTACK :
				WARRIORS_SORT_BY = SORT_BY_ATTACK;
				break;
			case SORT_BY_DEFENSE :
				WARRIORS_SORT_BY = SORT_BY_DEFENSE;
				break;
			case SORT_BY_RARITY :
				WARRIORS_SORT_BY = SORT_BY_RARITY;
				break;
			case SORT_BY_LEVEL :
				WARRIORS_SORT_BY = SORT_BY_LEVEL;
				break;
			default :
				break;
		}

		Collections.sort(cards);
	}

	// Adds to dest every warrior of src that passes all filters
	public static void filterWarriors(List src, List dest, List filters)
	{
		// A null or empty filter list copies all of src. dest is never cleared, so results are
		// added after whatever it already holds.
		if ((filters == null) || filters.isEmpty())
		{
			dest.addAll(src);
			return;
		}

		for (int i = 0; i < src.size(); i++)
		{
			// Throws ClassCastException if src holds something that is not a Warrior.
			Warrior c = (Warrior) src.get(i);
			boolean filtered = true;
			// The loop stops at the first filter that returns false, so later filters are not
			// called for that warrior.
			for (int j = 0; j < filters.size() && filtered; j++)
			{
				WarriorFilter filter = (WarriorFilter) filters.get(j);
				filtered = filter.apply(c);
			}
			if (filtered)
			{
				dest.add(c);
			}
		}
	}

}
