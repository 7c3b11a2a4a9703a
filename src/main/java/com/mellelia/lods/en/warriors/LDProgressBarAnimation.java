/*
 * Animation that moves a progress bar and its percentage label together from one value to another.
 * On each frame it writes the same interpolated value to both views.
 */
package com.mellelia.lods.en.warriors;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.mellelia.lods.en.custom.views.LDTextViewBold;

public class LDProgressBarAnimation extends Animation {
    protected float mFrom;
    protected float mTo;
    protected ProgressBar mProgressBar;
    protected LDTextViewBold mProgressStatus;

    public LDProgressBarAnimation(ProgressBar progressBar, LDTextViewBold progress, float from, float to) {
        this.mProgressBar = progressBar;
        this.mProgressStatus = progress;
        this.mFrom = from;
        this.mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear blend by the interpolated time: from 20 to 80 at time 0.5 gives 50, so the bar
        // shows 50 and the label "50%"; the int cast truncates, so 49.9 shows as 49.
        float value = mFrom + (mTo - mFrom) * interpolatedTime;
        mProgressBar.setProgress((int) value);
        mProgressStatus.setText((int) value + "%");
    }
}
