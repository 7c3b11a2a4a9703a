/*
 * Animates a ProgressBar by moving a value one step at a time toward a target, posting one
 * Runnable per step on a Handler with movementTimebreak milliseconds between posts.
 * setCurrentProgress starts a primary run from the previous target. When that run ends and
 * hasSecondary is set, a secondary run follows over the same range. isMovementAscending must be
 * called first, since each run copies its step from prevMovement, and a zero step jumps straight
 * to the target.
 */
package com.mellelia.lods.en.animation;

import android.os.Handler;
import android.widget.ProgressBar;

public class LDProgressAnimation {
  ProgressBar progressBar;
  int currentProgress;
  int movement;
  int prevMovement;
  boolean hasSecondary = false;
  private int newMovement = 0;
  private int givenTimeLimit;
  long movementTimebreak = 0;
  int currentProgressInBar = -1;
  int secondaryProgressInBar = -1;
  int newSecondaryMovement = -1;

  boolean isSecondaryAnimDone;
  private int currentAnimationId;

  public LDProgressAnimation(ProgressBar p) {
    this.progressBar = p;

  }

  final Runnable getSecondaryProgressAnimation() {

    return new Runnable() {
      @Override
      public void run() {

        // Steps until the bar value passes the target, and the else branch then snaps to the exact
        // target, so 0 to 7 with step 5 shows 0, 5, then 7.
        if( (movement > 0 && secondaryProgressInBar < currentProgress) || (movement < 0 && secondaryProgressInBar > currentProgress)) {
          if(progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgressInBar);
          }

          secondaryProgressInBar = secondaryProgressInBar+movement;
          new Handler().postDelayed(getSecondaryProgressAnimation(), movementTimebreak);

        } else {
          isSecondaryAnimDone = true;
          if(progressBar != null) {
            progressBar.setSecondaryProgress(currentProgress);
          }
        }
      }
    };
  }

  final Runnable getCurrentProgressAnimation() {
    final int animationId = currentAnimationId;

    return new Runnable() {
      @Override
      public void run() {
        // A later setCurrentProgress bumps currentAnimationId, so steps still queued from an older
        // run stop here.
        if(animationId != currentAnimationId) {
          return;
        }

        if( (movement > 0 && currentProgressInBar < currentProgress) || (movement < 0 && currentProgressInBar > currentProgress)) {

          if(progressBar != null) {
            progressBar.setProgress(currentProgressInBar);
          }

          currentProgressInBar = currentProgressInBar+movement;
          new Handler().postDelayed(getCurrentProgressAnimation(), movementTimebreak);

        } else {
          // The secondary run starts from secondaryProgressInBar, which setCurrentProgress set to
          // the run's start value, so after a 10 ms delay it sweeps the same range.
          if(hasSecondary) {
            if(newSecondaryMovement > 0) {
              // Rebuilds the step from the base direction, so newSecondaryMovement 3 while
              // ascending gives a step of 3, whatever speed-up the primary run used.
              movement = prevMovement*newSecondaryMovement;
            }
            new Handler().postDelayed(getSecondaryProgressAnimation(), 10);
          }

          if(progressBar != null) {
            progressBar.setProgress(currentProgress);
          }
        }
      }
    };
  }

  public void isMovementAscending(boolean isAscending) {
    if(isAscending == false) {
      movement = -1;
    } else {
      movement = 1;
    }
    prevMovement = movement;
  }

  public void increaseMovementAtGivenTimeLimit(int newMovement, int timebreakLimit) {
    this.newMovement = newMovement;
    this.givenTimeLimit = timebreakLimit;
  }

  public void increaseSecondaryMovement(int newSecondaryMovement) {
    this.newSecondaryMovement = newSecondaryMovement;
  }

  public void setCurrentProgress(int currentProgress) {
    setCurrentProgress(currentProgress, 0);
  }

  public void setCurrentProgress(int currentProgress, long animationDurationPerMovement) {
    movement = prevMovement;
    // -1 marks a bar that has never been set, so the first value is shown at once with no
    // animation.
    if(currentProgressInBar == -1) {
      this.currentProgress = currentProgress;
      currentProgressInBar = currentProgress;
      if(progressBar != null) {
        progressBar.setProgress(currentProgress);
      }

    } else {
      // Each later run starts from the last target, not from wherever an interrupted run left the
      // bar.
      currentProgressInBar = this.currentProgress;
      this.currentProgress = currentProgress;
      if(Math.abs(currentProgress - currentProgressInBar) > 0) {
        currentAnimationId++;
        setTimebreakPerMovement(animationDurationPerMovement, Math.abs(currentProgress - currentProgressInBar));
        new Handler().post(getCurrentProgressAnimation());
      }
    }
    secondaryProgressInBar = currentProgressInBar;
  }

  public void setSecondaryProgress(int currentProgress, long animationDurationPerMovement) {
    movement = prevMovement;
    if(secondaryProgressInBar == -1) {
      this.currentProgress = currentProgress;
      secondaryProgressInBar = currentProgress;
      if(progressBar != null) {
        progressBar.setSecondaryProgress(currentProgress);
      }

    } else {
      secondaryProgressInBar = this.currentProgress;
      this.currentProgress = currentProgress;
      if(Math.abs(currentProgress - secondaryProgressInBar) > 0) {
        setTimebreakPerMovement(animationDurationPerMovement, Math.abs(currentProgress - secondaryProgressInBar));
        isSecondaryAnimDone = false;
        new Handler().post(getSecondaryProgressAnimation());
      }
    }

  }

  // Speeds up the steps when each step would take no longer than the given time limit
  private void setTimebreakPerMovement(long animationDurationPerMovement, int difference) {
    if(animationDurationPerMovement > 0) {
      // Uses integer division: 1000 ms over a difference of 100 gives 10 ms per step. A difference
      // larger than the duration gives 0. With a limit of 20, 10 <= 20, so the step is enlarged.
      movementTimebreak = animationDurationPerMovement/difference;
      if(movementTimebreak <= givenTimeLimit) {
        setNewMovement(difference);
      }
    }

  }

  private void setNewMovement(int difference) {
    // With newMovement 5, a step of 1 becomes 5. If the whole difference is 5 or less, the step is
    // halved to 2.
    movement *= newMovement;
    if(difference <= newMovement) {
      movement /= 2;
    }
  }

  public void release() {
    // Once the bar is null, queued steps skip their UI calls but keep running until they pass the
    // target.
    isSecondaryAnimDone = true;
    if(progressBar != null) {
      progressBar = null;
    }
  }

  public boolean isSecondaryAnimDone() {
    return isSecondaryAnimDone;
  }

  public long getAnimationTimeConsumed() {
    // Estimates the total time as the pause times the number of steps from zero, for example 10 ms
    // × (50 / 5) = 100 ms. A zero step counts as 1.
    return movementTimebreak*(currentProgress/(movement == 0 ? 1 : movement));
  }
}
