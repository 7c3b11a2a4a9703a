/*
 * Parses a tap response into the gacha id, the play type, the retry count and an ordered list of
 * GachaResult objects, one per element of the "result" array. An absent or empty array gives an
 * empty list rather than null.
 */
package com.mellelia.lods.en.model.gacha;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class GachaStatus implements Serializable {
	private static final long serialVersionUID = -6974441983932611619L;
	
	public static final int PLAY_TYPE_NORMAL = 0;
	public static final int PLAY_TYPE_RETRY = 1;
	public static final int PLAY_TYPE_SELECT = 2;
	public static final int PLAY_TYPE_RETRY_SELECT = 3;
	
	private int playType;
	private int gachaId;
	private int retryUseCount;
	private List gachaResults;

	public GachaStatus(JsonNode mTapData) {
		this.gachaId = mTapData.path("gacha_id").asInt();
		this.playType = mTapData.path("play_type").asInt();
		this.retryUseCount = mTapData.path("retry_use_count").asInt();
		
		JsonNode resultsArrayjson = mTapData.path("result");
		Iterator<JsonNode> gachaResultIterator = resultsArrayjson.getElements();
		// The list is raw-typed, so callers must cast its elements to GachaResult. getGachaResult
		// hands out this same instance, so any change a caller makes is seen here.
		this.gachaResults = new ArrayList();
		while (gachaResultIterator.hasNext()) {
			JsonNode result = gachaResultIterator.next();
			this.gachaResults.add(new GachaResult(result));
		}
	}

	public int getPlayType() {
		return playType;
	}

	public int getRetryUseCount() {
		return retryUseCount;
	}

	public List getGachaResult() {
		return gachaResults;
	}
	
	public int getGachaId() {
		return gachaId;
	}
}
