/*
 * Holds the name, thumbnail, image and detail text of a gacha result's "item" node. When a result
 * is forced, GachaResult forwards the name, image and detail in its intent.
 */
package com.mellelia.lods.en.model.gacha;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class Item implements Serializable {
	private static final long serialVersionUID = -446374936558578647L;
	
	private String name;
	private String itemThumbnail;
	private String itemImage;
	private String detail;
	
	public Item(JsonNode itemJson) {
		this.name = itemJson.path("name").asText();
		this.itemThumbnail = itemJson.path("itemThumbnail").asText();
		this.itemImage = itemJson.path("itemImage").asText();
		this.detail = itemJson.path("detail").asText();
	}
	
	public String getName() {
		return name;
	}
	
	public String getItemThumbnail() {
		return itemThumbnail;
	}
	
	public String getItemImage() {
		return itemImage;
	}
	
	public String getDetail() {
		return detail;
	}

}
