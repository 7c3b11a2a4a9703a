package com.mellelia.lods.en.model;

import android.text.TextUtils;

import com.mellelia.lods.en.utils.LDUtilities;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Presents data for the Informations / Titles screen.
 */
public class Title implements Serializable, Comparable {

	/**
	 * The Constant CATEGORY_NORMAL.
	 */
	public static final String CATEGORY_NORMAL = "NORMAL";
	
	/**
	 * The Constant CATEGORY_LIMITED.
	 */
	public static final String CATEGORY_LIMITED = "LIMITED";
	
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 3562053594083393998L;

	/**
	 * The member variables.
	 */
	private String mCondition;
	private int mElementId;
	private int mRankId;
	private int mRankAtkMulti;
	private int mRankCoe;
	private String mCategory;
	private String mDateStart;
	private String mDateEnd;
	private String mDateObtained;
	private boolean mIsObtained;
	private boolean mCanEquip;
	private boolean mIsOccupied;
	private String mTitleName;
	private String mTitleImage;
	private String mTitleImageMedium;
	private String mTitleElement;
	private String mEquipDuration;
	private String mTitleRank;
	private String mEffect;
	private String mRankBonus;
	private String mTitleThumbnail;
	private int mTitleId;

	/**
	 * Enum with field to sort titles by.
	 */
	public enum SortByType {
		
		/**
		 * Sorting by date end title will expire.
		 */
		DATE_END,
		
		/**
		 * Sorting by date Obtained.
		 */
		DATE_OBTAINED,
		
		/**
		 * Sorting by element.
		 */
		ELEMENT,
		
		/**
		 * Sorting by rank.
		 */
		RANK
	}
		
	/**
	 * The sort type flag.
	 */
	private static SortByType TITLES_SORT_BY = SortByType.DATE_END;

	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object another) {
		// Routes to the typed overload. An argument that is not a Title throws ClassCastException.
		return compareTo((Title)another);
	}
	
	/**
	 * Instantiates a new title.
	 */
	public Title() {
		
	}
	
	/**
	 * Instantiates a new title.
	 * 
	 * @param root the JSON Node with title data
	 */
	public Title(final JsonNode root) {
		mTitleId = root.path("id").asInt();
		mTitleName = root.path("name").asText();
		mTitleImage = root.path("image").asText();
		mTitleImageMedium = root.path("image_medium").asText();
		mTitleElement = root.path("element_name").asText();
		mTitleRank = root.path("rank_name").asText();
		// The effect_details entries are joined with newlines before the default check, so an
		// empty array is treated like an empty string.
		mEffect = LDUtilities.setDefaultValueIfEmpty(listElements(root.path("effect_details")));
		mRankBonus = LDUtilities.setDefaultValueIfEmpty(root.path("rank_bonus_detail").asText());
		mEquipDuration = LDUtilities.setDefaultValueIfEmpty(root.path("min_equip_duration").asText());
		mTitleThumbnail = root.path("thumbnail").asText();
		mElementId = root.path("element_id").asInt();
		mRankId = root.path("rank_id").asInt();
		mRankAtkMulti = root.path("rank_attack_multiplier").asInt();
		mRankCoe = root.path("rank_coe").asInt();
		mCategory = root.path("category").asText();
		mDateStart = root.path("date_start").asText();
		mDateEnd = root.path("date_end").asText();
		mDateObtained = root.path("date_obtained").asText();
		mIsObtained = root.path("is_obtained").asBoolean();
		mCanEquip = root.path("can_equip").asBoolean();
		// Always true for titles built from JSON. The no-argument constructor leaves it false.
		mIsOccupied = true;
		
		// Runs after the other fields are set. It only writes mCondition.
		getConditionDetail(root.path("condition_detail"));
		
	}
	
	/*
	 * Gets title condition details.
	 * @param node JSON Node to parse details from
	 */
	private void getConditionDetail(JsonNode node) {
		Iterator<JsonNode> elements = node.getElements();
		// Starts from "" so that a missing or empty array gives an empty condition rather than
		// null. Example: ["A","B"] gives "A\nB", with no trailing newline.
		mCondition = "";
		while (elements.hasNext()) {
			mCondition += elements.next().asText();
			if (elements.hasNext()) {
				mCondition += "\n";
			}
		}
	}
	
	/**
	 * Gets title id.
	 * 
	 * @return the title id
	 */
	public int getTitleId() {
		return mTitleId;
	}

	/**
	 * Gets title name.
	 * 
	 * @return the title name
	 */
	public String getTitleName() {
		return mTitleName;
	}
	
	/**
	 * Gets title image.
	 * 
	 * @return the title image url.
	 */
	public String getTitleImage() {
		return mTitleImage;
	}
	
	/**
	 * Gets medium title image.
	 * 
	 * @return the title image url.
	 */
	public String getmTitleImageMedium() {
		return mTitleImageMedium;
	}

	/**
	 * Gets title thumbnail.
	 * 
	 * @return the title thumbnail url.
	 */
	public String getTitleThumbnail() {
		return mTitleThumbnail;
	}

	/**
	 * Gets title element ID.
	 * 
	 * @return the element id.
	 */
	public int getElementId() {
		return mElementId;
	}
	
	/**
	 * Gets title element.
	 * 
	 * @return the element.
	 */
	public String getTitleElement() {
		return mTitleElement;
	}
	
	/**
	 * Gets title rank ID.
	 * 
	 * @return the title rank ID.
	 */
	public int getRankId() {
		return mRankId;
	}

	/**
	 * Gets rank of title.
	 * 
	 * @return the title rank as string.
	 */
	public String getTitleRank() {
		return mTitleRank;
	}

	/**
	 * Gets title rank attack multiplier.
	 * 
	 * @return the rank attack multiplier.
	 */
	public int getRankAtkMulti() {
		return mRankAtkMulti;
	}

	/**
	 * Gets title rank coefficient.
	 * 
	 * @return the title rank coefficient.
	 */
	public int getRankCoe() {
		return mRankCoe;
	}
	
	/**
	 * Gets effect of title.
	 * 
	 * @return the effect as string.
	 */
	public String getEffect() {
		return mEffect;
	}

	/**
	 * Gets title rank bonus.
	 * 
	 * @return the title rank bonus as string.
	 */
	public String getRankBonus() {
		return mRankBonus;
	}

	/**
	 * Gets condition which has to be met to acquire title.
	 * 
	 * @return the condition as string.
	 */
	public String getCondition() {
		return mCondition;
	}

	/**
	 * Gets title category.
	 * 
	 * @return the category as string.
	 */
	public String getCategory() {
		return mCategory;
	}

	/**
	 * Gets minimum equipping duration requires to use title.
	 * 
	 * @return the equip duration as string.
	 */
	public String getEquipDuration() {
		return mEquipDuration;
	}

	/**
	 * Gets the date start.
	 * 
	 * @return the date start.
	 */
	public String getDateStart() {
		return mDateStart;
	}

	/**
	 * Gets the date end.
	 * 
	 * @return the date end.
	 */
	public String getDateEnd() {
		return mDateEnd;
	}

	/**
	 * Gets the date obtained.
	 * 
	 * @return the date obtained.
	 */
	public String getDateObtained() {
		return mDateObtained;
	}

	/**
	 * Gets the obtained flag.
	 * 
	 * @return the boolean obtained flag.
	 */
	public boolean isObtained() {
		return mIsObtained;
	}

	/**
	 * Gets the flag of using title.
	 * 
	 * @return the boolean canEquip flag.
	 */
	public boolean isCanEquip() {
		return mCanEquip;
	}
	
	/**
	 * Set equipable flag.
	 * 
	 * @param mCanEquip the canEquip flag.
	 */
	public void setCanEquip(boolean mCanEquip) {
		this.mCanEquip = mCanEquip;
	}
	
	/**
	 * Gets flag if title is occupied.
	 * 
	 * @return true, if title is occupied
	 */
	public boolean isOccupied() {
		return mIsOccupied;
	}
	
	/**
	 * Compares to title.
	 * 
	 * @param title the title
	 * @return the integer, title which has higher Rank or Element Power will be first
	 */
	public int compareTo(Title title) {
		// Every branch subtracts this title's value from the other's, so higher values sort first.
		// Example: this element 2, other 5 gives 3, which places this title after the other.
		final int tId = title.mTitleId;
		int result = 0;
		
		switch (TITLES_SORT_BY) {
		case ELEMENT:
			result = title.mElementId - mElementId;
			break;
			
		case RANK:
			final int tRankId = title.mRankId;
			final int tAtk = title.mRankAtkMulti;
			
			// RANK compares the coefficient first, then the attack multiplier, then the rank id,
			// each in descending order.
			result = title.mRankCoe - mRankCoe;
			if (result == 0) {
				result = tAtk - mRankAtkMulti;
				if (result == 0) {
					result = tRankId - mRankId;
				}
			}

			break;
			
		case DATE_END:				
			final String dEnd1 = title.mDateEnd;
			final String dEnd2 = this.mDateEnd;
			
			// An empty date sorts before any set date. Two empty dates leave the result at 0 and
			// the id tiebreak decides the order.
			final boolean noEnd1 = TextUtils.isEmpty(dEnd1);
			final boolean noEnd2 = TextUtils.isEmpty(dEnd2);
			if (!noEnd2 && !noEnd1) {				
				result = LDUtilities.compareDates(dEnd1, dEnd2);
			} else if (noEnd1 != noEnd2) {
				result = noEnd1 ? 1 : -1;
			}			
			
			break;
			
		case DATE_OBTAINED:				
			final String dObt1 = title.mDateObtained;
			final String dObt2 = this.mDateObtained;
			
			// If either obtained date is empty, the result stays 0 and the id order decides.
			if (!TextUtils.isEmpty(dObt2) && !TextUtils.isEmpty(dObt1)) {				
				result = LDUtilities.compareDates(dObt1, dObt2);
			}			
			
			break;
		default:
			break;
		}
		// The final tiebreak puts higher ids first. Only titles with equal ids compare as equal.
		if (result == 0) {
			result = tId - mTitleId;
		}
		return result;
	}	

	/**
	 * determines by what data type titles are to be sorted.
	 * 
	 * @param titles the all titles
	 * @param sortBy the type
	 */
	public static void sortTitlesBy(List titles, SortByType sortBy) {		
		// The sort key is static and shared by every Title. It stays in effect for later compareTo
		// calls, so two sorts running at once with different keys interfere with each other.
		TITLES_SORT_BY = sortBy;
		Collections.sort(titles);		
	}

	/**
	 * List elements as string.
	 * 
	 * @param node the JSON Node with data
	 * @return the string
	 */
	private static String listElements(JsonNode node) {
		// Joins the text of the array entries with newlines and no trailing newline. A missing or
		// non-array node yields "".
		StringBuilder sb = new StringBuilder();
		Iterator<JsonNode> elements = node.getElements();
		while (elements.hasNext()) {
			sb.append(elements.next().asText());
			if (elements.hasNext()) {				
				sb.append("\n");
			}
		}
		return sb.toString();		
	}
	
}
