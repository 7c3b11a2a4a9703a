/*
 * Base for the app's dialog fragments. Subclasses pass the layout, texts, backgrounds,
 * cancelability and params to the constructor, and callers can override them with setters before
 * the dialog is shown. onCreateDialog builds an untitled Dialog, inflates the layout, fills
 * txt_title and txt_msg when they are non-empty, then hands the dialog, this fragment and the
 * stored callback to the subclass's setCallBacks. Clicks reach callers through the
 * LDDialogCallback sub-interfaces and cancellation through onCancel, each tagged with the fragment
 * tag and mParams.
 */
package com.mellelia.lods.en.utils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;

public abstract class LDDialog extends DialogFragment {
    
    private String mTitle;
    private String mMessage;
    protected String mPositiveText;
    protected String mNegativeText;
    /**
     * -1 means no custom background; the subclasses test for it in setCallBacks.
     */
    protected int mPositiveBG = -1;
    protected int mNegativeBG = -1;
    protected String mNeutralText;
    private boolean mCancelable = true;
    
    /**
     * Layout resource inflated in onCreateDialog as the dialog's whole content.
     */
    private int mResId = -1;
    
    private LDDialogCallback mDialogCallback;
    
    /**
     * Handed back to every callback next to the fragment tag, so the caller can carry context
     * about the request.
     */
    protected Bundle mParams;
    
    public LDDialog(int negativeBG, int positiveBG, String title, String message, String positiveText,
            String negativeText, String neutralText, boolean cancelable, Bundle params, int resId) {
        mNegativeBG = negativeBG;
        mPositiveBG = positiveBG;
        mTitle = title;
        mMessage = message;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        mNeutralText = neutralText;
        mCancelable = cancelable;
        mParams = params;
        mResId = resId;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Touching outside never closes the dialog. Back press can still cancel it through
        // onCancel, unless setCancelable(false) was called.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        
        // For the Amazon target market the dialog window is also made full screen.
        if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
            // To Make Dialog in Full Screen
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setCanceledOnTouchOutside(false);
        }
        
        // Inflated with a null parent; txt_title and txt_msg must be LDTextViewBold views in this
        // layout, and an empty title or message leaves the layout's own text.
        dialog.setContentView(getActivity().getLayoutInflater().inflate(mResId, null));
        
        // CHECK FOR TITLE
        if (!mTitle.equals("")) {
            ((LDTextViewBold) dialog.findViewById(R.id.txt_title)).setText(mTitle);
        }
        
        // CHECK FOR MESSAGE
        if (!mMessage.equals("")) {
            ((LDTextViewBold) dialog.findViewById(R.id.txt_msg)).setText(mMessage);
        }
        
        // Runs after setContentView so subclasses can find their buttons; a callback set after the
        // dialog is created reaches onCancel but not the button listeners wired here.
        setCallBacks(dialog, this, mDialogCallback);
        
        return dialog;
    }
    
    public abstract void setCallBacks(Dialog dialog, final DialogFragment fragment,
            final LDDialogCallback callback);
    
    /**
     * Any callback type is told of the cancel, for example on back press, before the fragment
     * dismisses itself.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mDialogCallback != null) {
            mDialogCallback.onDialogCancelled(getTag(), mParams);
        }
        dismiss();
    }
    
    public interface LDDialogCallback {
        void onDialogCancelled(String tag, Bundle params);
    }
    
    public interface LDSingleDialogCallback extends LDDialogCallback {
        void onDialogClicked(String tag, Bundle params);
    }
    
    public interface LDSimpleDialogCallback extends LDDialogCallback {
        void onDialogPositiveClicked(String tag, Bundle params);
        
        void onDialogNegativeClicked(String tag, Bundle params);
    }
    
    public void setTitle(String title) {
        mTitle = title;
    }
    
    public void setMessage(String message) {
        mMessage = message;
    }
    
    public void setPositiveText(String positiveText) {
        mPositiveText = positiveText;
    }
    
    public void setNegativeText(String negativeText) {
        
        mNegativeText = negativeText;
    }
    
    public void setPositiveBG(int positiveBG) {
        
        mPositiveBG = positiveBG;
    }
    
    public void setNegativeBG(int negativeBG) {
        
        mNegativeBG = negativeBG;
    }
    
    public void setNeutralText(String neutralText) {
        mNeutralText = neutralText;
    }
    
    @Override
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        super.setCancelable(cancelable);
    }
    
    /**
     * Keeps a copy, so later puts into the caller's Bundle do not reach the callbacks; the
     * constructor, by contrast, stores the given reference.
     */
    public void setParams(Bundle params) {
        mParams = new Bundle(params);
    }
    
    /**
     * Returns this for chaining, as in getDialog(CONFIRMATION).setDialogCallback(cb).
     */
    public LDDialog setDialogCallback(LDDialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
        return this;
    }
    
}
