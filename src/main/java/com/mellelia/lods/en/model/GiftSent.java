/*
 * Turns one gift entry from a JSON node into a plain value object. The nested "sender" and
 * "product" objects are flattened into string fields. Jackson's path() returns a missing node
 * instead of null for absent keys, so each lookup falls back to a default value instead of
 * throwing. The raw product "items" node is kept as a JsonNode, and the custom
 * writeObject/readObject pair carries it through Java serialization as JSON text.
 */
package com.mellelia.lods.en.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.MissingNode;

public class GiftSent implements Serializable {

	private static final long serialVersionUID = -6769844811967646594L;

	private String senderId;
	private String senderCode;
	private String senderImage;
	private String senderTitleImage;
	private String productName;
	private String productDescription;
	private String productImage;
	/**
	 * Left out of default serialization. writeObject and readObject carry it as a JSON string
	 * instead.
	 */
	private transient JsonNode detailNode;
	private int productQuantity;
	private String giftId;
	private String message;
	private String dateReceived;
	private boolean isCollected;
	
	public GiftSent(JsonNode node) {
		JsonNode uNode = node.path("sender");
		senderId = uNode.path("id").asText();
		senderCode = uNode.path("code").asText();
		senderImage = uNode.path("image_thumbnail").asText();
		senderTitleImage = uNode.path("title_thumbnail").asText();
		JsonNode pNode = node.path("product");
		productName = pNode.path("name").asText();
		productDescription = pNode.path("description").asText();
		productImage = pNode.path("image").asText();
		// The constructor never leaves this null: when "items" is absent it holds a MissingNode.
		detailNode = pNode.path("items");
		productQuantity = node.path("num").asInt();
		giftId = node.path("id").asText();
		message = node.path("message").asText();
		dateReceived = node.path("date_received").asText();
		isCollected = node.path("is_collected").asBoolean();
				
	}

	
	public String getSenderId() {
		return senderId;
	}

	
	public String getSenderImage() {
		return senderImage;
	}
	
	public String getSenderTitleImage() {
		return senderTitleImage;
	}


	
	public String getSenderCode() {
		return senderCode;
	}


	
	public String getProductName() {
		return productName;
	}


	
	public String getProductDescription() {
		return productDescription;
	}


	
	public String getProductImage() {
		return productImage;
	}


	
	public String getMessage() {
		return message;
	}


	
	public String getDateReceived() {
		return dateReceived;
	}


	
	public boolean isCollected() {
		return isCollected;
	}


	
	public JsonNode getDetailNode() {
		return detailNode;
	}


	public String getGiftId() {
		return giftId;
	}


	public int getProductQuantity() {
		return productQuantity;
	}


	/**
	 * Writes the default fields first, then one extra object: the node's JSON text, or null when
	 * there is no node or it is missing. readObject must read back in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(detailNode == null || detailNode.isMissingNode() ? null : detailNode.toString());
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// A null string is restored as the MissingNode singleton, so getDetailNode does not return
		// null after deserialization. Malformed text makes readTree throw IOException.
		String detailJson = (String) in.readObject();
		detailNode = detailJson == null ? MissingNode.getInstance() : new ObjectMapper().readTree(detailJson);
	}
}
