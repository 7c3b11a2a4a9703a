/*
 * Lists the server calls used by the battle screens, each pairing a module and action with the
 * ordered parameter names that APIRequestSender matches by position against the values a caller
 * supplies.
 */
package com.mellelia.lods.en.newbattle;

public enum APIRequest {
	REQUEST_OPPONENTS_BY_OPPONENT_ID("collection", "battleSettingForCollections",
										"sceneDiv", "opponentId", "isPointBattle"),
	REQUEST_OPPONENTS_BY_TID("collection", "battleSettingForCollections",
										"sceneDiv", "tid", "isPointBattle"),
	REQUEST_BATTLE_START("battle", "start", "person_id", "tid", "sceneDiv", "continue");
	
	private String module;
	private String action;
	/**
	 * Order matters: sendRequest pairs the value at index i with the name at index i.
	 */
	private String[] paramNames;
	
	APIRequest(String module, String action, String... paramNames) {
		this.module = module;
		this.action = action;
		this.paramNames = paramNames;
	}	

	public String getModule() {
		return module;
	}

	public String getAction() {
		return action;
	}

	public String[] getParamNames() {
		return paramNames;
	}

}
