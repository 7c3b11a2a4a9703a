/*
 * Shows a full-screen dialog that animates a warrior card turning from an old unit into a new one,
 * then reveals a panel comparing old and new stats. Builder packs the two unit JSON nodes and a
 * TransformationType into the fragment's arguments, and onCreateDialog parses them back, fills the
 * views with the old unit's values and starts LDWarriorEvolutionAnim. Its callbacks swap in the
 * new unit's name, race, stars and image, then show either the limit-break or the evolution
 * layout. After ANIMATION_DELAY they start the stat tweens, whose shared listener chains each old
 * value's move to the fade of the matching new value. Dismissal is reported through
 * LDWarriorEvolutionCloseListener.
 */
package com.mellelia.lods.en.warriors;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellelia.lods.en.LDWarriorEvolutionAnim;
import com.mellelia.lods.en.animation.LDAnimation;
import com.mellelia.lods.en.animation.LDAnimationListener;
import com.mellelia.lods.en.animation.LDTweenAnimation;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.warriors.LDTabTopAllWarriorsAddForce.TransformationType;

import lab.valbevan.custom.views.KCSSelectorButton;

import org.codehaus.jackson.JsonNode;

/**
 * Dialog fragment whose animation fields are all created in onCreateDialog, so onPause relies on
 * that method having run first.
 */
public class LDPopTopWarriorEvolution extends DialogFragment {
  /**
   * Milliseconds between revealing the stat panel and starting the stat tweens, passed to
   * Handler.postDelayed.
   */
  private static final int ANIMATION_DELAY = 300;
  /**
   * Receives onClose from onDismiss; it may stay null, and then nothing is called.
   */
  private LDWarriorEvolutionCloseListener listener;
  /**
   * The eight translate tweens each move one old value or its label; the three alpha tweens are
   * started only from the shared listener once the matching old value's tween ends.
   */
  LDTweenAnimation
      oldRaceTranslateAnim,
      oldLvTranslateAnim,
      oldAtkTranslateAnim,
      oldDefTranslateAnim,
      oldRaceLblTranslateAnim,
      oldLvLblTranslateAnim,
      oldAtkLblTranslateAnim,
      oldDefLblTranslateAnim,
      newLvAlphaAnim,
      newAtkAlphaAnim,
      newDefAlphaAnim;
  /**
   * Limit-break rows, bound in onCreateDialog and animated only as groups through
   * translateAnimation and alphaAnimation.
   */
  LDTextViewBold
      limitBreakOldAtk,
      limitBreakOldDef,
      limitBreakOldLvl,
      limitBreakNewAtk,
      limitBreakNewDef,
      limitBreakNewLvl,
      limitBreakAtkArrow,
      limitBreakDefArrow,
      limitBreakLevelArrow,
      limitBreakLabelAtk,
      limitBreakLabelDef,
      limitBreakLabelLevel;
  /**
   * Built with an empty view array, so the views are supplied at start time; the listener tells it
   * apart by identity.
   */
  LDTweenAnimation translateAnimation;
  LDTweenAnimation alphaAnimation;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = new Dialog(
        getActivity(),
        com.mellelia.lods.en.R.style.Fullscreen);

    // Inflates with the host activity's inflater so the added content uses that activity's theme
    // and resources.
    LayoutInflater inflater = getActivity().getLayoutInflater();
    dialog.setContentView(com.mellelia.lods.en.R.layout.pop_top_warrior_evolution);

    // The status layout is added to the placeholder before the lookups below, because
    // dialog.findViewById reaches warrior_status and the stat views only once this content is
    // attached.
    ViewGroup contentPlaceholder = ((ViewGroup) dialog.findViewById(com.mellelia.lods.en.R.id.dialog_content));
    final ViewGroup content = (ViewGroup) inflater.inflate(com.mellelia.lods.en.R.layout.fragment_warrior_status, null);
    contentPlaceholder.addView(content);

    final ViewGroup warriorStatus = (ViewGroup) dialog.findViewById(com.mellelia.lods.en.R.id.warrior_status);
    final KCSSelectorButton closeButton = (KCSSelectorButton) dialog.findViewById(com.mellelia.lods.en.R.id.closeButton);
    // Arguments are expected from Builder.build; without them args is null and the reads below
    // throw.
    final Bundle args = getArguments();
    final JsonNode oldUnit = LDUtilities.getJsonNode(args.getString("oldUnitDict"));
    final JsonNode newUnit = LDUtilities.getJsonNode(args.getString("newUnitDict"));
    // Decides which status layout is shown and which bottom border is used.
    final LDTabTopAllWarriorsAddForce.TransformationType transformationType = (LDTabTopAllWarriorsAddForce.TransformationType) args.getSerializable("transformationType");

    // Jackson's path() never returns null, but getTextValue gives null when the field is missing
    // or not text.
    final String oldUnitCardImage = oldUnit.path("unitCardImageRegular").getTextValue();
    final String newUnitCardImage = newUnit.path("unitCardImageRegular").getTextValue();

    LDNetworkImageView loadingPlayer = (LDNetworkImageView) dialog.findViewById(com.mellelia.lods.en.R.id.loading_warrior);
    // The card starts on the old unit's image and is switched to the new one in
    // onFrameAnimationEnd.
    loadingPlayer.setImageUrl(oldUnitCardImage);

    final LDTextViewBold oldRaceView = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.oldUnitrace),
        oldAtkLblView = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.oldAtkLbl),
        newAtkView = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.newUnitAtk),
        oldDefLblView = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.oldDefLbl),
        newDefView = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.newUnitDef),
        oldLvLblView = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.oldLvLbl),
        newLvView = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.newUnitLevel);
    final LinearLayout warriors_status_limit_break = (LinearLayout) dialog.findViewById(com.mellelia.lods.en.R.id.warriors_status_limit_break);
    final LinearLayout warriors_status_evolution = (LinearLayout) dialog.findViewById(com.mellelia.lods.en.R.id.warriors_status_evolution);
    final LDNetworkImageView warriorImageBanner = (LDNetworkImageView) dialog.findViewById(com.mellelia.lods.en.R.id.warriorImageBanner);

    final LDNetworkImageView warriorBorderline = (LDNetworkImageView) dialog.findViewById(com.mellelia.lods.en.R.id.warriorBorderline);
    final LDNetworkImageView topBorderline = (LDNetworkImageView) dialog.findViewById(com.mellelia.lods.en.R.id.topBorderline);
    final LDNetworkImageView bottomBorderline = (LDNetworkImageView) dialog.findViewById(com.mellelia.lods.en.R.id.bottomBorderline);


    final LDTextViewBold oldLevel = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.oldUnitLevel),
        oldAtk = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.oldUnitAtk),
        oldDef = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.oldUnitDef),
        raceView = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.unitrace);

    /*=== Create Animation ===*/
    oldRaceTranslateAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.zoom_out_translate_level, oldRaceView);
    // Each old value and its label get the same zoom_out_translate_level tween, so they move
    // together when started side by side.
    oldRaceLblTranslateAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.zoom_out_translate_level, raceView);

    oldLvTranslateAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.zoom_out_translate_level, oldLevel);
    oldLvLblTranslateAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.zoom_out_translate_level, oldLvLblView);

    oldAtkTranslateAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.zoom_out_translate_level, oldAtk);
    oldAtkLblTranslateAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.zoom_out_translate_level, oldAtkLblView);

    oldDefTranslateAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.zoom_out_translate_level, oldDef);
    oldDefLblTranslateAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.zoom_out_translate_level, oldDefLblView);

    // These fades get no listener, so they end the chain and do not change cancelability.
    newLvAlphaAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.fade_out, newLvView);
    newAtkAlphaAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.fade_out, newAtkView);
    newDefAlphaAnim = new LDTweenAnimation(com.mellelia.lods.en.R.anim.fade_out, newDefView);

    limitBreakOldAtk = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakOldAtk);
    limitBreakNewAtk = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakNewAtk);
    limitBreakNewDef = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakNewDef);
    limitBreakOldDef = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakOldDef);
    limitBreakNewLvl = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakNewLvl);
    limitBreakOldLvl = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakOldLvl);

    limitBreakLabelLevel = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakLabelLevel);
    limitBreakLevelArrow = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakLevelArrow);
    limitBreakLabelAtk = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakLabelAtk);
    limitBreakAtkArrow = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakAtkArrow);
    limitBreakLabelDef = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakLabelDef);
    limitBreakDefArrow = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.limitBreakDefArrow);

    // The anim resource is set after construction because no views exist yet; the limit-break
    // views are passed to start() later.
    translateAnimation = new LDTweenAnimation(null, new View[]{});
    translateAnimation.set(com.mellelia.lods.en.R.anim.zoom_out_translate_level);
    alphaAnimation = new LDTweenAnimation(null, new View[]{});
    alphaAnimation.set(com.mellelia.lods.en.R.anim.fade_out);

    //setup listener
    LDAnimationListener listener = new LDAnimationListener() {
      @Override
      public void onAnimationStart(LDAnimation animation) {
      }

      @Override
      public void onAnimationRepeat(LDAnimation animation) {
      }

      @Override
      public void onAnimationEnd(LDAnimation animation) {
        // Stays -1 when the animation reports no view; that is the case the last branch handles.
        int viewId = -1;
        View view = animation.getView();
        if (view != null) {
          viewId = view.getId();
        }
        // Matches by view id, so only the level, attack and defence value tweens trigger a fade;
        // the race tween and the four label tweens fall through to setCancelable only.
        if (viewId == oldLevel.getId()) {
          newLvAlphaAnim.start();
        } else if (viewId == oldAtk.getId()) {
          newAtkAlphaAnim.start();
        } else if (viewId == oldDef.getId()) {
          newDefAlphaAnim.start();
        }
        else if (animation == translateAnimation) {
          alphaAnimation.start(limitBreakNewLvl, limitBreakNewAtk, limitBreakNewDef,
              limitBreakLevelArrow, limitBreakAtkArrow, limitBreakDefArrow);
        }
        // Runs after each tweened animation ends, so the dialog becomes cancelable as soon as the
        // first of them finishes.
        setCancelable(true);
      }
    };
    // The listener is attached to the eight translate tweens and translateAnimation; the alpha
    // tweens do not use it.
    oldRaceTranslateAnim.setAnimationListener(listener);
    oldRaceLblTranslateAnim.setAnimationListener(listener);
    oldLvTranslateAnim.setAnimationListener(listener);
    oldLvLblTranslateAnim.setAnimationListener(listener);
    oldAtkTranslateAnim.setAnimationListener(listener);
    oldAtkLblTranslateAnim.setAnimationListener(listener);
    oldDefTranslateAnim.setAnimationListener(listener);
    oldDefLblTranslateAnim.setAnimationListener(listener);
    translateAnimation.setAnimationListener(listener);

    /*=== Generate information ===*/
    LDTextViewBold name1 = (LDTextViewBold) dialog.findViewById(com.mellelia.lods.en.R.id.name1);
    name1.setText(oldUnit.path("name").getTextValue());
    raceView.setText(oldUnit.path("race").getTextValue());
    // A missing numeric field reads as 0 through Jackson's path(), so absent stats display as a
    // formatted zero rather than failing.
    oldAtk.setText(LDUtilities.formatNum(oldUnit.path("Attack").getIntValue(), "#,###,###"));
    oldDef.setText(LDUtilities.formatNum(oldUnit.path("Defence").getIntValue(), "#,###,###"));
    // New attack and defence are filled before any animation; when they become visible is left to
    // the layout and the fade tweens.
    newAtkView.setText(LDUtilities.formatNum(newUnit.path("Attack").getIntValue(), "#,###,###"));
    newDefView.setText(LDUtilities.formatNum(newUnit.path("Defence").getIntValue(), "#,###,###"));

    oldLevel.setText(LDUtilities.formatNum(oldUnit.path("Level").getIntValue(), "#,###,###"));
    newLvView.setText(LDUtilities.formatNum(newUnit.path("Level").getIntValue(), "#,###,###"));
    // Each limit-break row formats the unit's max value into a string resource, max_status for the
    // old unit and after_status for the new one.
    limitBreakOldAtk.setText(getString(com.mellelia.lods.en.R.string.limit_break_max_status,
        LDUtilities.formatNum(oldUnit.path("max_attack").getIntValue(), "#,###,###")));
    limitBreakOldDef.setText(getString(com.mellelia.lods.en.R.string.limit_break_max_status,
        LDUtilities.formatNum(oldUnit.path("max_defence").getIntValue(), "#,###,###")));
    limitBreakOldLvl.setText(getString(com.mellelia.lods.en.R.string.limit_break_max_status,
        LDUtilities.formatNum(oldUnit.path("max_level").getIntValue(), "#,###,###")));

    limitBreakNewAtk.setText(getString(com.mellelia.lods.en.R.string.limit_break_after_status,
        LDUtilities.formatNum(newUnit.path("max_attack").getIntValue(), "#,###,###")));
    limitBreakNewDef.setText(getString(com.mellelia.lods.en.R.string.limit_break_after_status,
        LDUtilities.formatNum(newUnit.path("max_defence").getIntValue(), "#,###,###")));
    limitBreakNewLvl.setText(getString(com.mellelia.lods.en.R.string.limit_break_after_status,
        LDUtilities.formatNum(newUnit.path("max_level").getIntValue(), "#,###,###")));

    final ViewGroup stars = (ViewGroup) dialog.findViewById(com.mellelia.lods.en.R.id.stars_container_list_status);
    // Stars start from the old unit's rank and evolution count and are rebuilt from the new unit's
    // values when the frame animation ends.
    LDAPIAllWarriors.generateStars(getActivity(), stars, oldUnit.path("rank").getIntValue(), oldUnit.path("num_evolved").getIntValue());

    // The bottom border is picked now, while the reveal in onAnimationEnd only changes its
    // visibility.
    if (transformationType == TransformationType.LimitBreak) {
      bottomBorderline.setBackgroundResource(com.mellelia.lods.en.R.drawable.warrior_detail_border_bottom_limit_break);
    }
    LDSoundManager.playSoundEffects(LDSoundManager.SOUND.EVOLUTION_REVERGE_EFFECTS);
    // The sound starts just before the card animation; the three callbacks below drive every later
    // step of the dialog.
    LDWarriorEvolutionAnim.start(oldUnitCardImage, newUnitCardImage, dialog, (LDActivity) getActivity(),
        new LDWarriorEvolutionAnim.LDWarriorEvolutionAnimListener() {
          @Override
          public void onFrameAnimationEnd() {
            // The card has finished turning, so the header switches from the old unit to the new
            // unit.
            raceView.setText(newUnit.path("race").getTextValue());
            name1.setText(newUnit.path("name").getTextValue());
            LDAPIAllWarriors.generateStars(getActivity(), stars, newUnit.path("rank").getIntValue(), newUnit.path("num_evolved").getIntValue());
            // Looked up again from the dialog instead of reusing the earlier local variable, which
            // is not declared final.
            LDNetworkImageView loadingPlayer = (LDNetworkImageView) dialog.findViewById(com.mellelia.lods.en.R.id.loading_warrior);
            loadingPlayer.setImageUrl(newUnitCardImage);
          }

          @Override
          public void onFadeOutEnd() {
          }

          @Override
          public void onAnimationEnd() {
            // Views hidden during the card animation are shown here, and then exactly one of the
            // two status layouts.
            closeButton.setVisibility(View.VISIBLE);
            warriorStatus.setVisibility(View.VISIBLE);
            name1.setVisibility(View.VISIBLE);
            stars.setVisibility(View.VISIBLE);
            bottomBorderline.setVisibility(View.VISIBLE);
            // Limit break adds top padding, the banner and the upper borders, and hides the
            // evolution rows; any other type uses the evolution background and rows and hides the
            // limit-break extras.
            if (transformationType == TransformationType.LimitBreak) {
              warriorStatus.setPadding(0, getResources().getDimensionPixelSize(com.mellelia.lods.en.R.dimen.warrior_status_padding_limit_break), 0, 0);
              warriors_status_limit_break.setVisibility(View.VISIBLE);
              warriorImageBanner.setVisibility(View.VISIBLE);
              warriorBorderline.setVisibility(View.VISIBLE);
              topBorderline.setVisibility(View.VISIBLE);
              warriors_status_evolution.setVisibility(View.GONE);
            } else {
              warriorStatus.setBackgroundResource(com.mellelia.lods.en.R.drawable.warrior_detail_bg_evolution);
              warriors_status_limit_break.setVisibility(View.GONE);
              warriors_status_evolution.setVisibility(View.VISIBLE);

              warriorImageBanner.setVisibility(View.GONE);
              warriorBorderline.setVisibility(View.GONE);
              topBorderline.setVisibility(View.GONE);
            }
            // The content window gets its final background only after the status panel is ready.
            dialog.findViewById(com.mellelia.lods.en.R.id.dialog_content).setBackgroundResource(com.mellelia.lods.en.R.drawable.single_window_light_blue);
            // new Handler() binds to the Looper of the thread running this callback, so the tweens
            // start on that thread ANIMATION_DELAY later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                // All nine tweens start in the same pass; for example, when oldAtkTranslateAnim
                // ends the listener starts newAtkAlphaAnim, and when translateAnimation ends the
                // limit-break new values and arrows fade in.
                oldRaceTranslateAnim.start();
                oldRaceLblTranslateAnim.start();
                oldLvTranslateAnim.start();
                oldLvLblTranslateAnim.start();
                oldAtkTranslateAnim.start();
                oldAtkLblTranslateAnim.start();
                oldDefTranslateAnim.start();
                oldDefLblTranslateAnim.start();
                translateAnimation.start(limitBreakLabelAtk, limitBreakLabelDef, limitBreakLabelLevel, limitBreakOldAtk, limitBreakOldDef, limitBreakOldLvl);

              }
            }, ANIMATION_DELAY);
          }
        });


    // Closing goes through dismiss(), which ends in onDismiss and the close listener.
    closeButton.setOnClickListener(new OnControlledClickListener() {
      @Override
      public void onControlledClick(View anchor) {
        LDPopTopWarriorEvolution.this.dismiss();
      }
    });
    return dialog;
  }

  /**
   * Set this before the dialog closes; only the latest listener is kept.
   */
  public void setCloseListener(LDWarriorEvolutionCloseListener l) {
    listener = l;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    // Animations are released only when the fragment is cancelable or detached; otherwise they are
    // left as they are while paused.
    if (isCancelable() || isDetached()) {
      oldRaceTranslateAnim.release();
      oldRaceLblTranslateAnim.release();

      oldLvTranslateAnim.release();
      oldLvLblTranslateAnim.release();

      oldAtkTranslateAnim.release();
      oldAtkLblTranslateAnim.release();

      oldDefTranslateAnim.release();
      oldDefLblTranslateAnim.release();

      newLvAlphaAnim.release();
      newAtkAlphaAnim.release();
      newDefAlphaAnim.release();
      alphaAnimation.release();
      translateAnimation.release();
    }
    super.onPause();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // The parent's dismissal handling runs before the close listener is notified.
    super.onDismiss(dialog);
    if (listener != null) {
      listener.onClose();
    }
  }

  /**
   * Builds the fragment and its arguments; onCreateDialog reads back only the two unit strings and
   * the type.
   */
  public static class Builder {
    private boolean cancelable = true;//default is cancelable
    private Bundle params;
    private JsonNode oldUnitDict, newUnitDict;
    private TransformationType transformationType;

    /**
     * The two nodes are kept as given and serialized only when build() runs.
     */
    public Builder(JsonNode oldUnit, JsonNode newUnit, TransformationType type) {
      this.oldUnitDict = oldUnit;
      this.newUnitDict = newUnit;
      this.transformationType = type;
    }

    /**
     * Defaults to true; the listener in onCreateDialog turns it back on once a tween ends.
     */
    public Builder setCancelable(boolean value) {
      cancelable = value;
      return this;
    }

    public Builder setParams(Bundle params) {
      // Copies the given Bundle, so later changes to the caller's Bundle do not reach the
      // fragment.
      this.params = new Bundle(params);
      return this;
    }

    public LDPopTopWarriorEvolution build() {
      final LDPopTopWarriorEvolution fragment = new LDPopTopWarriorEvolution();
      Bundle args = new Bundle();
      // String.valueOf turns each node into its JSON text, or into "null" when the node is null,
      // for LDUtilities.getJsonNode to parse back.
      args.putString("oldUnitDict", String.valueOf(oldUnitDict));
      args.putString("newUnitDict", String.valueOf(newUnitDict));
      // TransformationType goes in as a Serializable and is cast back in onCreateDialog.
      args.putSerializable("transformationType", transformationType);
      if (params != null) {
        // Stored under its own key only when setParams was called.
        args.putBundle("params", params);
      }

      // Cancelability is set before showing; any later setCancelable calls from the animation
      // listener replace it.
      fragment.setCancelable(cancelable);
      fragment.setArguments(args);
      return fragment;
    }

  }

  /**
   * Callback run from onDismiss once the dialog has closed.
   */
  public interface LDWarriorEvolutionCloseListener {
    void onClose();
  }
}
