package com.mellelia.lods.en.model;

/**
 * One ticket of the dungeon ticket list: how many the user holds, how many one use needs, and
 * whether it can be used now.
 */
public class Ticket {

	private int ticketId;
	private String name;
	private int usableQuantity;
	private int requiredQuantity;
	private boolean available;
	private String image;

	public int getTicketId() {
		return ticketId;
	}

	public void setTicketId(int ticketId) {
		this.ticketId = ticketId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUsableQuantity() {
		return usableQuantity;
	}

	public void setUsableQuantity(int usableQuantity) {
		this.usableQuantity = usableQuantity;
	}

	public int getRequiredQuantity() {
		return requiredQuantity;
	}

	public void setRequiredQuantity(int requiredQuantity) {
		this.requiredQuantity = requiredQuantity;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
