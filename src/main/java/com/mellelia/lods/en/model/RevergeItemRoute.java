/*
 * Holds one route entry parsed from JSON: a detail text plus three integers read from the page id,
 * page parameter and additional parameter keys. All four are fixed in the constructor and only
 * exposed through getters.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class RevergeItemRoute implements Serializable {

	private static final long serialVersionUID = -6569646884692782365L;
	private String mRouteDetail;
	private int mTransferID;
	private int mTransferParams;
	private int mAddtionalParams;
	
	/**
	 * Absent keys read as 0 or as empty text rather than failing, so a partial node still builds a
	 * route.
	 */
	public RevergeItemRoute(JsonNode root) {
		mRouteDetail = root.path("route_detail").asText();
		mTransferID = root.path("transfer_page_id").asInt();
		mTransferParams = root.path("transfer_page_parameter").asInt();
		mAddtionalParams = root.path("transfer_page_additional_parameter").asInt();
	}

	public String getRouteDetail() {
		return mRouteDetail;
	}
	
	public int getTransferID() {
		return mTransferID;
	}

	public int getmAddtionalParams() {
		return mAddtionalParams;
	}

	public int getTransferParams() {
		return mTransferParams;
	}
	
	
}
