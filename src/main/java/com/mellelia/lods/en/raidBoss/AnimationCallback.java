package com.mellelia.lods.en.raidBoss;

/**
 * Lets the battle screen follow the slash view: the view asks for its own visibility to be set,
 * and reports the end of each slash with the attack type it was played with.
 * 
 * @see LDRaidBossSlashView#setAnimCallback(AnimationCallback)
 */
public interface AnimationCallback {

	public void setVisibility(int visibility);

	public void setVisibilityDelay(int visibility, long delay);

	public void onLevelUp(LDRaidBossSlashView.AttackType type);
}
