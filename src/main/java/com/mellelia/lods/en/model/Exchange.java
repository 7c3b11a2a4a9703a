/*
 * Parses one exchange offer from a JSON node into scalar fields, a protect item, an ordered list
 * of requirements and a list of incentive contents, all filled once by the constructor.
 * Requirements come from three arrays under "requirements". Unit entries become
 * ExchangeUnitRequirement, and both item arrays become ExchangeItemRequirement, so callers walking
 * getRequirements see units first. While reading units the constructor also records whether any
 * unit is a leader and that leader's name.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class Exchange implements Serializable {

    private static final long serialVersionUID = -2040090490664306106L;
    /**
     * Raw lists: mIncentiveContents holds ExchangeIncentive objects and mRequirementList holds
     * ExchangeRequirement subclasses in parse order.
     */
    private ArrayList mIncentiveContents = new ArrayList();
    private ArrayList mRequirementList = new ArrayList();
    private int id;
    private String mIncentiveName;
    private String mIncentiveDescription;
    private int mLimitedNum;
    private String mIncentiveThumbnailImage;
    private boolean mCanUseProtect;
    private InventoryItems mProtectItem;
    private long mPrice;
    private String mPaymentMethod;
    private int mBaseSuccessRate;
    private String mExchangeStart;
    private String mExchangeEnd;
    private int mRemainingNum;
    private boolean mIsNewArrival;
    private boolean mIsItemEnough;
    private boolean mIsExchange;

    public Exchange(JsonNode urlObj) {

        // getTextValue gives null and getIntValue gives 0 when a key is missing or holds another
        // JSON type, so a price sent as the string "100" is read as 0.
        id = urlObj.path("id").getIntValue();
        mIncentiveName = urlObj.path("incentive_name").getTextValue();
        mIncentiveDescription = urlObj.path("incentive_description").getTextValue();
        mLimitedNum = urlObj.path("limited_num").getIntValue();
        mIncentiveThumbnailImage = urlObj.path("incentive_thumbnail_image").getTextValue();
        mCanUseProtect = urlObj.path("can_use_protect").getBooleanValue();
        // Built even when "protect_item" is absent, from whatever node path returns for it.
        mProtectItem = new InventoryItems(urlObj.path("protect_item"));
        mPrice = urlObj.path("price").getIntValue();
        mPaymentMethod = urlObj.path("payment_method").getTextValue();
        mBaseSuccessRate = urlObj.path("base_success_rate").getIntValue();
        mExchangeStart = urlObj.path("exchange_start").getTextValue();
        mExchangeEnd = urlObj.path("exchange_end").getTextValue();
        mRemainingNum = urlObj.path("remaining_num").getIntValue();
        mIsNewArrival = urlObj.path("is_new_arrival").getBooleanValue();
        mIsItemEnough = urlObj.path("is_item_enough").getBooleanValue();
        mIsExchange = urlObj.path("is_exchange").getBooleanValue();

        JsonNode node = urlObj.path("requirements");
        // getElements yields nothing for a missing or non-array node, so an absent list simply
        // adds no requirements.
        Iterator it = node.path("units").getElements();
        while (it.hasNext()) {
            ExchangeUnitRequirement unit = new ExchangeUnitRequirement((JsonNode) it.next());
            // Example: units A (not leader), B (leader), C (leader) give mHasLeader true and
            // mLeaderName set to B's name; C does not overwrite it.
            mHasLeader |= unit.isLeader();
            // the first requirement seen once a leader is present names the leader
            if (mHasLeader && mLeaderName == null) {
                mLeaderName = unit.getName();
            }
            mRequirementList.add(unit);
        }
        // Item and equipment entries are appended after all units, in that order, and share the
        // same requirement type.
        it = node.path("items").getElements();
        while (it.hasNext()) {
            ExchangeItemRequirement item = new ExchangeItemRequirement((JsonNode) it.next());
            mRequirementList.add(item);
        }
        it = node.path("unit_equipments").getElements();
        while (it.hasNext()) {
            ExchangeItemRequirement item = new ExchangeItemRequirement((JsonNode) it.next());
            mRequirementList.add(item);
        }
        it = urlObj.path("incentive_contents").getElements();
        while (it.hasNext()) {
            mIncentiveContents.add(new ExchangeIncentive((JsonNode) it.next()));
        }

    }

    /**
     * Default to false and null, and change only in the unit loop of the constructor.
     */
    private boolean mHasLeader;
    private String mLeaderName;

    public boolean hasLeader() {
        return mHasLeader;
    }

    public String getLeaderName() {
        return mLeaderName;
    }

    public int getId() {
        return id;
    }

    public String getIncentiveName() {
        return mIncentiveName;
    }

    public String getIncentiveDescription() {
        return mIncentiveDescription;
    }

    public int getLimitedNum() {
        return mLimitedNum;
    }

    public String getIncentiveThumbnailImage() {
        return mIncentiveThumbnailImage;
    }

    public boolean isCanUseProtect() {
        return mCanUseProtect;
    }

    public InventoryItems getProtectItem() {
        return mProtectItem;
    }

    public long getPrice() {
        return mPrice;
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public int getBaseSuccessRate() {
        return mBaseSuccessRate;
    }

    public String getExchangeStart() {
        return mExchangeStart;
    }

    public String getExchangeEnd() {
        return mExchangeEnd;
    }

    /**
     * The iterator runs over the internal list itself, so calling its remove alters this exchange.
     */
    public Iterator getRequirements() {
        return mRequirementList.iterator();
    }

    public int getRemainingNum() {
        return mRemainingNum;
    }

    /**
     * Returns the internal list, not a copy; changes made by the caller show up here.
     */
    public ArrayList getExchangeIncentive() {
        return this.mIncentiveContents;
    }

    public boolean isNewArrival() {
        return mIsNewArrival;
    }

    public boolean isItemEnough() {
        return mIsItemEnough;
    }

    public boolean isExchange() {
        return mIsExchange;
    }

}
