/*
 * Parses one reward bundle from JSON: its id, images, name and description, plus the "items" array
 * turned into Rewards objects filled through setters.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class HistoryIncentive implements Serializable {

	private static final long serialVersionUID = 1951602966147585110L;
	
	private int id;
	private String image;
	private String thumbnail;
	private String name;
	private String description;
	private ArrayList incentiveItems;

	public HistoryIncentive(JsonNode node) {

		// getIntValue gives 0 when the id is missing or sent as text.
		id = node.path("id").getIntValue();
		image = node.path("image").asText();
		thumbnail = node.path("thumbnail").asText();
		name = node.path("name").asText();
		description = node.path("description").asText();

		// A missing "items" node gives no elements, so incentiveItems is always non-null and may
		// be empty.
		Iterator setNodes = node.path("items").getElements();
		incentiveItems = new ArrayList();
		while(setNodes.hasNext()) {
			 JsonNode rNodes = (JsonNode)setNodes.next();
			 Rewards rews = new Rewards();
			 // getTextValue returns null for absent or non-text values, so type matters for each
			 // item key. For example, "count":"3" sets "3", but "count":3 sets null.
			 rews.setId(rNodes.path("id").getIntValue());
			 rews.setName(rNodes.path("name").getTextValue());
			 rews.setDetail(rNodes.path("detail").getTextValue());
			 rews.setThumbnail(rNodes.path("thumbnail").getTextValue());
			 rews.setCount(rNodes.path("count").getTextValue());
			 rews.setType(rNodes.path("type").getTextValue());
			 incentiveItems.add(rews);
	    }
	}

	public int getId() {
		return id;
	}
	
	public String getImage() {
		return image;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	
	public ArrayList getIncentiveItems() {
		return incentiveItems;
	}
}
