/*
 * Abstract base for the boss-related dungeon events, each subclass fixing its layout, margin,
 * visibilities, animation flags, sound and button flag through one constructor call. The main
 * dungeon screen reads those settings through the getters, gets an inflated view from getLayout,
 * and hands that view with the popup JSON to updateValue to fill. updateSubView and
 * showDungeonPopUp are the hooks for changing the main screen or opening a separate popup
 * activity. By default they do nothing and re-enable pressing, respectively.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public abstract class LDDungeonEvent {

//---------- EVENT_ID
public final static int BOSS_INVITE				= 21;
public final static int BOSS_ENCOUNT			= 11;
public final static int BOSS_WIN				= 20;
public final static int BOSS_LOST				= 22;
public final static int BOSS_PAGE               = 101;

public final static int BOSS_GET_ITEM			= 33;
public final static int BOSS_GET_UNIT			= 32;
public final static int BOSS_INCENTIVE_ITEM     = 23;
public final static int BOSS_REWARD             = 24;   // ボスを倒したことによる報酬

private int eventId;

private int resourceId;   // レイアウトのリソースID（-1でレイアウトなし）
private int margin;       // マージンのdimenリソースID（-1でレイアウトなし）

/**
 * Holds a View visibility constant (VISIBLE or GONE in the subclasses shown).
 */
private int progressVisibility;
private int clickerVisibility;
private boolean proceedAnimation;
private boolean coinAnimation;
private boolean hasButton;

private SOUND sound;

/**
 * Note the parameter order: clickerVisibility comes before progressVisibility, and subclasses pass
 * both positionally.
 */
public LDDungeonEvent(int eventId, int resourceId, int margin, int clickerVisibility, int progressVisibility, boolean proceedAnimation, boolean coinAnimation, SOUND sound, boolean hasButton) {
	super();
	this.eventId = eventId;
	this.resourceId = resourceId;
	this.margin = margin;
	this.clickerVisibility = clickerVisibility;
	this.progressVisibility = progressVisibility;
	this.proceedAnimation = proceedAnimation;
	this.coinAnimation = coinAnimation;
    this.sound = sound;
    this.hasButton = hasButton;
}

public int getProgressVisibility() {
	return progressVisibility;
}

public int getClickerVisibility() {
	return clickerVisibility;
}

public int getMargin() {
	return margin;
}

public int getEventId() {
	return eventId;
}

public boolean hasCoinAnimation() {
	return coinAnimation;
}

public boolean hasButton() {
	return hasButton;
}

public boolean hasProceedAnimation() {
	return proceedAnimation;
}

/**
 * A null sound means silent here. Several subclasses pass null and play their own effect inside
 * updateValue instead.
 */
public void playSound() {
	if(sound != null) {
		LDSoundManager.playSoundEffects(sound);
	}
}



// イベントのレイアウトを生成する
public View getLayout(LDDungeonMain act) {
	// Both resourceId and margin must differ from -1 to inflate; the incentive and reward events
	// pass -1 for both and so get null.
	View v = null;

	// レイアウトが指定されていない場合はnullを返す
	if(resourceId != -1 && margin != -1) {
		v = act.getLayoutInflater().inflate(resourceId, null);

		//---------- ログ用メッセージ（出力はされない）
		String log = "eventId: " + this + "(" + eventId + "), " + v;
		//----------

	}else{
		String log = "no layout for eventId: " + this + "(" + eventId + ")";
	}
	return v;
}







//---------- 描画処理
public abstract void updateValue(final JsonNode popup, final LDDungeonMain act, View v);



/**
 * Any existing children are removed first, so calling this again for a refreshed popup replaces
 * the stars instead of adding more. A num of zero or less leaves the container empty, e.g. a rank
 * read with asInt from a missing field gives 0.
 */
public void putStars(ViewGroup stars, int num, LDActivity act) {

	stars.removeAllViews();

	for(int i=0; i<num; i++) {

		ImageView imageView = new ImageView(act);
		// Events with the UNIT_TRAINING id get one star drawable; every other event gets the
		// other.
		if(getEventId()==LDDungeonManager.UNIT_TRAINING) {
			imageView.setImageDrawable(act.getResources().getDrawable(2131166261));
		}else{
			imageView.setImageDrawable(act.getResources().getDrawable(2131166260));
		}

		stars.addView(imageView);
	}
}





/**
 * Subclasses that open their own popup activity override this without calling super, so they do
 * not re-enable pressing here.
 */
public void showDungeonPopUp(LDDungeonMain act, JsonNode popup) {
	act.setCanPress(true);
}



// イベントによっては、メイン画面側の状態を変更する
public void updateSubView(LDDungeonMain act, View v, JsonNode popup) {
	return;
}




/**
 * It is static so subclasses can call it inside their super(...) arguments, before the instance
 * exists. The AMAZON market gets one dimen id, and every other market gets the other.
 */
public static int getClickerMarginSize() {
    if( LDGlobals.getTargetMarket() == TargetMarket.AMAZON)
    {
        return 2131099753;
    }
    else
    {
        return 2131099752;
    }
}

}
