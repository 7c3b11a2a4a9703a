/*
 * Base for one thing an exchange asks for, reading required count, stored count, protect flag and
 * name from a JSON node, while subclasses supply the thumbnail and the popup intent.
 */
package com.mellelia.lods.en.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public abstract class ExchangeRequirement implements Serializable {
	private static final long serialVersionUID = -2773805926890334663L;
	private int mRequiredNum;
	private int mStorageNum;
	private boolean mCanProtect;
	private String mName;

	public ExchangeRequirement(JsonNode obj) {
		// asInt and asBoolean fall back to 0 and false when a key is missing, and asInt also
		// parses numeric text.
		mRequiredNum = obj.path("required_num").asInt();
		mStorageNum = obj.path("storage_num").asInt();
		mCanProtect = obj.path("can_protect").asBoolean();
		mName = obj.path("name").asText();
	}

	public int getRequiredNum() {
		return mRequiredNum;
	}

	public int getStorageNum() {
		return mStorageNum;
	}

	public boolean isCanProtect() {
		return mCanProtect;
	}

	public String getName() {
		return mName;
	}

	public abstract String getThumbnail();

	public abstract Intent getPopupIntent(Context context);

}
