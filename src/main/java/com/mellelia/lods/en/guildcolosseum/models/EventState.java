/*
 * Maps the server's numeric event state to the four phases a schedule row can show.
 */
package com.mellelia.lods.en.guildcolosseum.models;

public enum EventState {
	BEFORE_START, BATTLE_ONGOING, BATTLE_CALCULATING, BATTLE_ENDED;
	
	public static EventState valueOfNode(int gradeStatus) {
		EventState state;
		// Codes 1, 2 and 3 map in that order; any other value, including 0, becomes BATTLE_ENDED.
		switch(gradeStatus) {
		case 1:
			state = BEFORE_START;
			break;
		case 2:
			state = BATTLE_ONGOING;
			break;
		case 3:
			state = BATTLE_CALCULATING;
			break;
		default:
			state = BATTLE_ENDED;
		}
		
		return state;		
	}
}
