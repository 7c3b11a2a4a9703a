/*
 * Two-button confirmation dialog inflated from dialog_confirmation. LDDialog's onCreateDialog
 * calls setCallBacks once the content view is set, and it wires the positive and negative buttons
 * to an LDSimpleDialogCallback and applies optional background resources. Each button gets text
 * and a listener only if its text was set, and each background is applied only if it is not -1,
 * which is what the constructor passes.
 */
package com.mellelia.lods.en.utils.dialog;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDConfirmationDialog extends LDDialog {
    
    public LDConfirmationDialog() {
        super(-1, -1, "", "", "", "", "", false, null, R.layout.dialog_confirmation);
    }
    
    @Override
    public void setCallBacks(Dialog dialog, final DialogFragment fragment, final LDDialogCallback callback) {
     // CHECK FOR POSITIVE BUTTON
        if (!TextUtils.isEmpty(mPositiveText)) {
            LDButton btnPositive = (LDButton) dialog.findViewById(R.id.btn_positive);
            btnPositive.setText(mPositiveText);
            // The positive text colour is set to white before any custom background is applied
            // further down.
            btnPositive.setTextColor(fragment.getResources().getColor(R.color.white));
            btnPositive.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    // Both buttons follow the same rule: a callback of the right type gets the
                    // fragment tag and mParams and is left to dismiss, a callback of another type
                    // makes the click a no-op, and no callback dismisses directly.
                    if (callback != null) {
                        if (callback instanceof LDSimpleDialogCallback) {
                            ((LDSimpleDialogCallback) callback).onDialogPositiveClicked(fragment.getTag(),
                                    mParams);
                        }
                    } else {
                        fragment.dismiss();
                    }
                }
            });
        }
        
        // CHECK FOR NEGATIVE BUTTON
        if (!TextUtils.isEmpty(mNegativeText)) {
            LDButton btnNegative = (LDButton) dialog.findViewById(R.id.btn_negative);
            btnNegative.setText(mNegativeText);
            btnNegative.setTextColor(fragment.getResources().getColor(R.color.textNegative));
            btnNegative.setOnClickListener(new OnControlledClickListener() {

                @Override
                public void onControlledClick(View v) {
                    if (callback != null) {
                        if (callback instanceof LDSimpleDialogCallback) {
                            ((LDSimpleDialogCallback) callback).onDialogNegativeClicked(fragment.getTag(),
                                    mParams);
                        }
                    } else {
                        fragment.dismiss();
                    }
                    
                }
            });
        }
        
        // CHECK FOR POSITIVE BACKGROUND
        if (mPositiveBG != -1) {
            LDButton btnPositive = (LDButton) dialog.findViewById(R.id.btn_positive);
            btnPositive.setBackgroundResource(mPositiveBG);
            btnPositive.setPressedStyle(1);
        }
        
        // CHECK FOR NEGATIVE BACKGROUND
        if (mNegativeBG != -1) {
            LDButton btnNegative = (LDButton) dialog.findViewById(R.id.btn_negative);
            btnNegative.setBackgroundResource(mNegativeBG);
            btnNegative.setPressedStyle(1);
        }
    }
}
