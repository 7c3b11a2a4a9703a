/*
 * Base class for quest events shown in the quest tab. Each subclass fixes all of its settings
 * through the constructor, and no method changes them afterwards: event id, layout, margin,
 * visibilities, animation flags, sound and button flag. The tab can inflate the event's view with
 * getLayout, fill it from the event's JSON with updateValue, and adjust its own state with
 * setQuestView, which does nothing unless a subclass overrides it. putStars is a shared helper
 * that draws a rank as a row of star images.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public abstract class LDQuestEvent {
    private int eventId;
    private int resourceId;
    private int margin;
    /**
     * Holds a View visibility constant (the subclasses pass View.VISIBLE or View.GONE); this class
     * only returns it, as it does progressVisibility.
     */
    private int clickerVisibility;
    private int progressVisibility;
    private boolean proceedAnimation;
    private boolean coinAnimation;
    /**
     * May be null, as the boss reward event passes; playSound then plays nothing.
     */
    private SOUND sound;
    private boolean hasButton;


    public LDQuestEvent(int eventId, int resourceId, int margin, int clickerVisibility, int progressVisibility, boolean proceedAnimation, boolean coinAnimation, SOUND sound, boolean hasButton) {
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

    public boolean hasCoinAnimation() {
        return coinAnimation;
    }

    public boolean hasButton() {
        return hasButton;
    }

    public boolean hasProceedAnimation() {
        return proceedAnimation;
    }

    public void playSound() {
        if(sound != null)
            LDSoundManager.playSoundEffects(sound);
    }

    public int getEventId() {
        return eventId;
    }

    public int getMargin() {
        return margin;
    }

    public int getClickerVisibility() {
        return clickerVisibility;
    }

    public int getProgressVisibility() {
        return progressVisibility;
    }


    /**
     * Inflate a view for this event; returns null if the event has no layout (-1 resource or margin)
     * @return the inflated view
     */
    public View getLayout(LDTabTopQuestMain questTab) {
        View view = null;

        // An event that passes -1 for either value gets a null view, and the updateValue overrides
        // that read their view call findViewById on it without a null check.
        if(resourceId != -1 && margin != -1) {
            LayoutInflater questLayoutInflater = questTab.getLayoutInflater();
            // Inflating with a null parent returns a view that is not attached to any parent, so
            // attaching it is up to the caller.
            view = questLayoutInflater.inflate(this.resourceId, null);
        }

        return view;
    }


    /**
     * Updates the bottom view; any necessary animations or UI changes may also take place here
     */
    public abstract void updateValue(LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view);



    /**
     * The default does nothing; the invite, invite-failure, invite-success and win events override
     * it to set tab state.
     */
    public void setQuestView(LDTabTopQuestMain questTab, View bottomContentsView, JsonNode ldQuestEventInfoJson) {};



    /**
     * Clearing the layout first keeps repeated calls from stacking stars; one ImageView is added
     * per star, so a rank of 3 draws three stars and a rank of 0 or less draws none.
     */
    public void putStars(ViewGroup starsLayout, int numberOfStars, LDActivity activity) {
        starsLayout.removeAllViews();
        for(int i=0; i<numberOfStars; i++) {
            ImageView star = new ImageView(activity);
            // event 12 uses a different star image
            if (getEventId() == LDQuestManager.UNIT_TRAINING) {
                star.setBackgroundResource(R.drawable.quest_btns_boss_star);
            } else {
                star.setBackgroundResource(R.drawable.boss_page_star);
            }
            starsLayout.addView(star);
        }
    }
}
