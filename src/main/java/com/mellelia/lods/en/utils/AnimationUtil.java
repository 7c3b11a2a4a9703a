/*
 * Loads view animations from the app's resources and turns a list of image URLs into an
 * auto-flipping banner. The entry animation is picked from a stored setting. The banner clears a
 * ViewFlipper's children and rebuilds them on every call, and the new images keep the layout
 * params of the first old child.
 */
package com.mellelia.lods.en.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.List;

public class AnimationUtil {
    /**
     * Maps the stored animation flag to an entry animation: 0 loads frombelow, 1 fromright and 2
     * fromabove. Any other value returns null, so callers must handle a missing animation.
     */
    public static Animation getAnimationProceed(LDActivity activity) {
        int animationFlg = MainSettingDAO.getAnimationFlg();
        Animation animation = null;
        switch (animationFlg) {
            case 0:
                animation = AnimationUtils.loadAnimation(activity, R.anim.frombelow);
                break;
            case 1:
                animation = AnimationUtils.loadAnimation(activity, R.anim.fromright);
                break;
            case 2:
                animation = AnimationUtils.loadAnimation(activity, R.anim.fromabove);
                break;
        }
        return animation;
    }

    public static void blinkAnim(View view, LDActivity activity) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.blink);
        view.startAnimation(animation);
    }

    public static void flipBanner(Activity activity, ViewFlipper flipper, List imagepathlist ) {
        flipBanner(activity, flipper, imagepathlist, null);
    }

    public static void flipBanner(Activity activity, ViewFlipper flipper, List imagepathlist
            , ImageView.ScaleType scaleType) {
        int count = imagepathlist.size();
        LDNetworkImageView flip;
        // The layout params are read before the children are removed, so new images take the old
        // banner's size. On a first call with an empty flipper, the new views keep their defaults.
        ViewGroup.LayoutParams lp = flipper.getChildCount() > 0 ? flipper.getChildAt(0).getLayoutParams() : null;
        if (flipper.getChildCount() > 0) {
            flipper.stopFlipping();
            flipper.removeAllViews();
            flipper.clearDisappearingChildren();
        }
        for (int i = 0; i < count; i++) {
            flip = new LDNetworkImageView(activity);
            if (lp != null) {
                flip.setLayoutParams(lp);
            }
            if (scaleType != null) {
                flip.setScaleType(scaleType);
            }
            // Each element is cast to String, so the list must hold URL strings. Images load
            // through the shared image loader.
            flip.setImageUrl((String) imagepathlist.get(i), RequestManager.getImageLoader(activity));
            flipper.addView(flip);
        }
        flipper.setInAnimation(AnimationUtils.loadAnimation(
                activity, R.anim.flipper_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(
                activity, R.anim.flipper_out));
        // Each image stays for 1800 ms before the next slides in. An empty list still leaves the
        // flipper started with no children.
        flipper.setFlipInterval(1800);
        flipper.startFlipping();
    }
}
