package com.mellelia.lods.en;

/**
 * Viral API entry points; none of the methods are implemented.
 */
public class LDViralAPI {

	/**
	 * All six bodies are empty, so every call returns immediately without effect.
	 */
	public void getStatus() {

	}

	public void giveIncentive() {

	}

	public void getMailStatus() {

	}

	public void getSearchFriendStatus() {

	}

	public void searchFriend() {

	}

	public void inviteSocial() {

	}
}
