/*
 * Carries one reward of an incentive from the parsed reply to the screens that list it, with its
 * count and dates kept as text.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

/**
 * One reward of an incentive: what it is, how many, and until when it can be taken.
 */
public class Rewards implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String detail;
	private String thumbnail;
	/**
	 * Kept as text, so it is shown as received and must be parsed before any arithmetic.
	 */
	private String count;
	private String type;
	/**
	 * Stays false until setAvailable(true) runs, so a reward that was never marked reads as not
	 * available.
	 */
	private boolean available;
	/**
	 * Both are kept as server text; no date parsing or expiry check happens in this class.
	 */
	private String expirationDate;
	private String expiredDetail;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getExpiredDetail() {
		return expiredDetail;
	}

	public void setExpiredDetail(String expiredDetail) {
		this.expiredDetail = expiredDetail;
	}
}
