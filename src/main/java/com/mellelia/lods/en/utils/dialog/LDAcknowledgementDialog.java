/*
 * Acknowledgement dialog with a single neutral button, inflated from dialog_acknowledge; LDDialog
 * builds the window, title and message, then calls setCallBacks here to wire that button to an
 * LDSingleDialogCallback.
 */
package com.mellelia.lods.en.utils.dialog;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDAcknowledgementDialog extends LDDialog {
    
    public LDAcknowledgementDialog() {
        super(-1, -1, "", "", "", "", "", false, null, R.layout.dialog_acknowledge);
    }

    @Override
    public void setCallBacks(Dialog dialog, final DialogFragment fragment, final LDDialogCallback callback) {
     // CHECK FOR NEUTRAL BUTTON
        if (!TextUtils.isEmpty(mNeutralText)) {
            // Only reached when text was given through setNeutralText, since the constructor
            // passes an empty string; otherwise the layout's button keeps its own text and gets no
            // listener.
            LDButton btnPositive = (LDButton) dialog.findViewById(R.id.btn_neutral);
            btnPositive.setText(mNeutralText);
            btnPositive.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    // With a callback set, the dialog is not dismissed here, so the callback must
                    // close it; a callback of another type makes the click do nothing.
                    if (callback != null) {
                        if (callback instanceof LDSingleDialogCallback) {
                            ((LDSingleDialogCallback) callback).onDialogClicked(fragment.getTag(), mParams);
                        }
                    } else {
                        fragment.dismiss();
                    }
                }
            });
        }
    }
}
