/*
 * Parses one exchange history entry. It builds a list of ExchangeItemRequirement objects from
 * "items", a nested HistoryIncentive, and scalar outcome fields such as success, protection and
 * rate. While building the list it records the position of a requirement marked as protectable.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class HistoryLog implements Serializable {
	
	private static final long serialVersionUID = 9213951219411318223L;

	private ArrayList requirementItems;
	private HistoryIncentive incentive;
	private String created;
	private String rateUpName;
	private String protectName;
	private boolean isProtected;
	private boolean isSuccess;
	private String type;
	private int successRate;
	private int canProtectIndex;
	private ExchangeRequirement reqItem;
	private String exchangeNum;

	public HistoryLog(JsonNode node) {
		
		Iterator setNodes = node.path("items").getElements();
		requirementItems = new ArrayList();
		// Counts list positions so canProtectIndex can point into requirementItems.
		int index = 0;
		while(setNodes.hasNext()) {
			ExchangeItemRequirement eireq = new ExchangeItemRequirement((JsonNode)setNodes.next());
			// Overwritten on each match, so it ends as the index of the last protectable item. For
			// items [A, B(can), C(can)] it is 2. With no match it stays 0, the same value as a
			// match on the first item.
			if(eireq.isCanProtect()) {
				canProtectIndex = index;
			}
			requirementItems.add(eireq);
			index += 1;
		}
		// Built even when "incentive" is absent; the result then has default fields and an empty
		// item list.
		incentive = new HistoryIncentive(node.path("incentive"));
		created = node.path("created").asText();
		rateUpName = node.path("rate_up_item_name").asText();
		protectName = node.path("protect_item_name").asText();
		isProtected = node.path("is_protected").asBoolean();
		isSuccess = node.path("is_success").asBoolean();
		type = node.path("type").asText();
		successRate = node.path("success_rate").asInt();
		exchangeNum = node.path("exchange_num").asText();
	}

	public int getCanProtectIndex() {
		return canProtectIndex;
	}

	public ArrayList getRequirementItems() {
		return requirementItems;
	}

	public HistoryIncentive getIncentives() {
		return incentive;
	}

	public String getCreated() {
		return created;
	}

	public String getRateUpName() {
		return rateUpName;
	}

	public String getProtectName() {
		return protectName;
	}

	public boolean isProtected() {
		return isProtected;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public String getType() {
		return type;
	}

	public int getSuccessRate() {
		return successRate;
	}

	public ExchangeRequirement getReqItem() {
		return reqItem;
	}

	public String getExchangeNum() {
		return exchangeNum;
	}
}
