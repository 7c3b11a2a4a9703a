package com.mellelia.lods.en.model;

import java.io.Serializable;

/**
 * One round of a guild war league schedule, as read from the "schedule" list of
 * event/leagueSchedule. Dates are kept as server text. The league flag tells the round's state:
 * "battleAfter" for finished, "battleBefore" for upcoming, anything else for in progress.
 */
public class GuildWarSchedule implements Serializable {

	private static final long serialVersionUID = 1L;

	private int battleId;
	private int eventId;
	private int round;
	private String name;
	private String detail;
	private String start;
	private String end;
	private String leagueFlag;

	public int getBattleId() {
		return battleId;
	}

	public void setBattleId(int battleId) {
		this.battleId = battleId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setRound(int round) {
		this.round = round;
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

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getLeagueFlag() {
		return leagueFlag;
	}

	public void setLeagueFlag(String leagueFlag) {
		this.leagueFlag = leagueFlag;
	}
}
