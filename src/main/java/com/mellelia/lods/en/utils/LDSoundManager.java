/*
 * Plays the game's background music and sound effects, with SOUND mapping each name to a raw
 * resource ID. Music calls only send play, pause or stop intents to BackgroundSoundService, which
 * does the playing. Effects play here on a pool of four MediaPlayer slots. nouse_index lists free
 * slots and using_index lists busy slots oldest first; when none are free, the oldest is released
 * and reused.
 */
package com.mellelia.lods.en.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.db.dao.MainSettingDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LDSoundManager {

	public static enum SOUND {
		INTRO(R.raw.intro),
		QUEST_BOSS_ATTACK(R.raw.quest_boss_attack),
		QUEST_BOSS_ATTACK_CRITICAL(R.raw.quest_boss_attack_critical),
		QUEST_BOSS_DAMAGED(R.raw.quest_boss_damaged),
		BATTLE_WON(R.raw.battle_won),
		BATTLE_LOST(R.raw.battle_lost),
		BATTLE_KILLED(R.raw.battle_killed),
		BATTLE_ROBBED(R.raw.battle_robbed),
		FAIRIES_SEND(R.raw.fairies_send),
		FAIRIES_COLLECTED(R.raw.fairies_collected),
		QUEST_COMPLETED(R.raw.quest_completed),
		COLLECTION_COMPLETED(R.raw.collection_completed),
		PLAYER_LEVEL_UP(R.raw.player_level_up),
		WARRIOR_LEVEL_UP(R.raw.warrior_level_up),
		SHOP_BUY(R.raw.shop_buy),
		RECOVER(R.raw.recover),
		INCENTIVE_ACCEPT(R.raw.incentive_accept),
		COMMON_01(R.raw.common_01),
		COMMON_02(R.raw.common_02),
		COMMON_03(R.raw.common_03),
		SECRET_BOX_OPEN(R.raw.secret_box_open),
		QUEST_GO_FORTH(R.raw.quest_go_forth),
		EXPUP(R.raw.sn_sy_exp_up_2),
		QUEST_STORY(R.raw.quest_story),
		RAID_BOSS_IN(R.raw.rb_in),
		RAID_BOSS_OUT(R.raw.rb_out),
		RAID_BOSS_ATTACK_1(R.raw.atk_01),
		RAID_BOSS_ATTACK_2(R.raw.atk_02),
		RAID_BOSS_ATTACK_3(R.raw.atk_03),
		RAID_BOSS_ATTACK_4(R.raw.atk_04),
		RAID_BOSS_ATTACK_5(R.raw.atk_05),
		RAID_BOSS_ATTACK_FINISH(R.raw.atk_fin),
		RAID_BOSS_WIN(R.raw.rb_set_win),
		RAID_BOSS_LOSE(R.raw.rb_set_lose),
		RAID_BOSS_ATTACK_SKILL_1(R.raw.atk_skill_01),
		RAID_BOSS_ATTACK_SKILL_2(R.raw.atk_skill_02),
		RAID_BOSS_ATTACK_SKILL_3(R.raw.atk_skill_03),
		RAID_BOSS_ATTACK_SKILL_4(R.raw.atk_skill_04),
		RAID_BOSS_ATTACK_SKILL_5(R.raw.atk_skill_05),
		RAID_BOSS_SE_HEAL(R.raw.rb_se_heal), // RAID BOSS HEAL
		RAID_BOSS_SE_DEFENSE_START(R.raw.rb_se_def_start),// RAID BOSS DEFENSE START
		RAID_BOSS_SE_DEFENSE_ACTIVE(R.raw.rb_se_def_active),// RAID BOSS DEFENSE ACTIVATED
		RAID_BOSS_SE_DEFENSE_END(R.raw.rb_se_def_end),// RAID BOSS DEFENSE END
		RAID_BOSS_SE_BIND(R.raw.rb_se_bind),// RAID BOSS BIND
		RAID_BOSS_SE_WORD_CUT_IN(R.raw.rb_se_word_cut_in),// RAID BOSS WORD CUT IN
		RAID_BOSS_SE_DAMAGE_CAP(R.raw.rb_se_damage_cap),// RAID BOSS DAMAGE CAP
		GUILD_SHOP_BUY(R.raw.guild_shop_buy_c), //ギルドショップ　購入時
		SECRET_BOX_START(R.raw.secret_box_start),
		SECRETBOX(R.raw.community_secret_box),
		
		
		// --------BACKGROUND MUSIC---------
		BGM_TOP(R.raw.bgm_top),
		BGM_EVENT_BATTLE(R.raw.community_b_36_report),
		BGM_EVENT_QUEST(R.raw.community_a_31_danjon),
		BGM_NORMAL_BATTLE(R.raw.community_b_五十歩百歩_report),
		BGM_NORMAL_QUEST(R.raw.community_a_二人のユートピアral),
		RAID_BOSS_TOP_BGM(R.raw.bgm_raidboss_top),
		RAID_BOSS_BATTLE_BGM(R.raw.bgm_raid_battle_bgm),
		BGM_GUILD(R.raw.bgm_mysetting),
		BGM_GUILD_COLO_BATTLE_TOP(R.raw.bgm_guild_colo_top),
		EVOLUTION_REVERGE_EFFECTS(R.raw.evo_rev_effects),
		;

		private final int resId;

		private SOUND(int resId) {
			this.resId = resId;
		}

		public int getResId() {
			return resId;
		}
	}

	private static final int MAX_STREAMS = 4;
	/**
	 * Once a slot is back in nouse_index its entry may still point at a released player, so only
	 * slots listed in using_index hold live players.
	 */
	private static MediaPlayer[] soundEffectsPlayer = new MediaPlayer[4];
	/**
	 * Each slot from 0 to 3 is in exactly one of these two lists. A slot moves between them only
	 * as its player is created or released.
	 */
	private static List nouse_index = new ArrayList(Arrays.asList(0,1,2,3));
	private static List using_index = new ArrayList();
	private static boolean allowSoundEffects;

	public static void playBackgroundMusic(Context appCtx, int resId,
			boolean playOnLoop) {
		// With the setting off, a play request sends nothing. Pause and stop below are sent either
		// way, so music can still be halted after the setting is turned off.
		if (MainSettingDAO.isBgMusicOn()) {
			Intent intent = new Intent(appCtx, BackgroundSoundService.class);
			intent.setAction(BackgroundSoundService.ACTION_PLAY);
			intent.putExtra("resourceId", resId);
			intent.putExtra("isLooping", playOnLoop);
			appCtx.startService(intent);
		}
	}

	/**
	 * This overload sends ACTION_PLAY without resource or looping extras.
	 */
	public static void playBackgroundMusic(Context appCtx) {
		if (MainSettingDAO.isBgMusicOn()) {
			Intent intent = new Intent(appCtx, BackgroundSoundService.class);
			intent.setAction(BackgroundSoundService.ACTION_PLAY);
			appCtx.startService(intent);
		}
	}

	public static void pauseBackgroundMusic(Context appCtx) {
		Intent intent = new Intent(appCtx, BackgroundSoundService.class);
		intent.setAction(BackgroundSoundService.ACTION_PAUSE);
		appCtx.startService(intent);
	}

	public static void stopBackgroundMusic(Context appCtx) {
		Intent intent = new Intent(appCtx, BackgroundSoundService.class);
		intent.setAction(BackgroundSoundService.ACTION_STOP);
		appCtx.startService(intent);
	}
	
	public static void allowSoundEffects(boolean allow) {
		allowSoundEffects = allow;
	}
	
	/**
	 * Load and play sound effects. Keep at most MAX_STREAMS sound effect players loaded at a time.
	 */
	public static void playSoundEffects(SOUND sound) {
		Context appCtx = LDGlobals.getContext();
		// Both the user setting and allowSoundEffects must be true. LDActivity allows effects
		// from a screen's onResume until the game leaves the screen.
		if (MainSettingDAO.isSoundEffectsOn() && allowSoundEffects) {
			// Release the oldest stream and reuse it for loading a new one.
			if(nouse_index.size() ==0){				
				// For example, with slots started in order 0, 1, 2, 3, a fifth effect frees slot
				// 0, releases its player and loads the new sound there, leaving using_index as 1,
				// 2, 3, 0.
				int id = (Integer) using_index.get(0);
				nouse_index.add(id);
				using_index.remove(0);
				releaseSoundEffectsPlayer(soundEffectsPlayer[id]);
			}
			int free_id = (Integer) nouse_index.get(0);
			soundEffectsPlayer[free_id] = MediaPlayer.create(appCtx, sound.getResId());
			// MediaPlayer.create returns null when the resource cannot be prepared. The slot then
			// stays first in nouse_index and using_index is unchanged.
			if (soundEffectsPlayer[free_id] != null) {
				soundEffectsPlayer[free_id].setVolume(0.6f, 0.6f);
				soundEffectsPlayer[free_id].start();
				using_index.add(free_id);
				nouse_index.remove(0);
			}
		}		
	}
	
	/**
	 * Release the MediaPlayer to free system resources.
	 */
    public static synchronized void releaseSoundEffectsPlayer(MediaPlayer player) {
		if (player != null) {
			// The player cannot be used after release, which is why its slot must also leave
			// using_index.
			player.stop();
			player.reset();
			player.release();
		}
	}
    
    public static void releaseSoundEffectsPlayer() {
    	if(using_index.size()>0){
    		// Every busy slot is released and returned to the free list. using_index is cleared
    		// once after the loop, since removing entries inside it would shift the indices being
    		// read.
    		for(int i=0;i<using_index.size();i++){    			
    			int id = (Integer) using_index.get(i);
    			releaseSoundEffectsPlayer(soundEffectsPlayer[id]);
    			nouse_index.add(id);
    		}
    		using_index.clear();
    	}
	}
}
