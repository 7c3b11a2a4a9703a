/*
 * Keeps the player's profile values (image, name, level, experience, attack and defense), each
 * stat paired with a matching next value. All of them live in static fields that every part of the
 * process reads and writes through these accessors. Nothing is computed here: each getter returns
 * exactly the last value set, and no instance holds data of its own.
 */
package com.mellelia.lods.en.api.result;

public class UserStatus{
	/**
	 * The String fields stay null until set, so a read before any set returns null.
	 */
	private static String userImage;
	private static String userName;
	/**
	 * Numeric fields are 0 before any setter runs, and the explicit 0 on nextDefense matches that
	 * default.
	 */
	private static int level;
	private static int nextLevel;
	private static int experience;
	private static int nextExperience;
	private static int attack;
	private static int nextAttack;
	private static int defense;
	private static int nextDefense = 0;

	public static void setUserImage(String userImage){
		UserStatus.userImage = userImage;
	}
	public static String getUserImage(){
		return UserStatus.userImage;
	}
	public static void setUserName(String userName){
		UserStatus.userName = userName;
	}
	public static String getUserName(){
		return UserStatus.userName;
	}
	public static void setLevel(int level){
		UserStatus.level = level;
	}
	public static int getLevel(){
		return UserStatus.level;
	}
	public static void setNextLevel(int nextLevel){
		UserStatus.nextLevel = nextLevel;
	}
	public static int getNextLevel(){
		return UserStatus.nextLevel;
	}
	public static void setExperience(int experience){
		UserStatus.experience = experience;
	}
	public static int getExperience(){
		return UserStatus.experience;
	}
	public static void setNextExperience(int nextExperience){
		UserStatus.nextExperience = nextExperience;
	}
	public static int getNextExperience(){
		return UserStatus.nextExperience;
	}
	public static void setAttack(int attack){
		UserStatus.attack = attack;
	}
	public static int getAttack(){
		return UserStatus.attack;
	}
	public static void setNextAttack(int nextAttack){
		UserStatus.nextAttack = nextAttack;
	}
	public static int getNextAttack(){
		return UserStatus.nextAttack;
	}
	public static void setDefense(int defense){
		UserStatus.defense = defense;
	}
	public static int getDefense(){
		return UserStatus.defense;
	}
	/**
	 * No check ties a next value to its current one, so a next value lower than the current is
	 * stored as given.
	 */
	public static void setNextDefense(int nextDefense){
		UserStatus.nextDefense = nextDefense;
	}
	public static int getNextDefense(){
		return UserStatus.nextDefense;
	}

}
