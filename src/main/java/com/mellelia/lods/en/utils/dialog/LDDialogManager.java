/*
 * Factory mapping an integer id to a new dialog: ACKNOWLEDGEMENT (0) gives an
 * LDAcknowledgementDialog, CONFIRMATION (1) gives an LDConfirmationDialog, and any other id
 * returns null, so callers must check.
 */
package com.mellelia.lods.en.utils.dialog;

public class LDDialogManager {
    public static final int ACKNOWLEDGEMENT = 0;
    public static final int CONFIRMATION = 1;
    
    public static LDDialog getDialog(int dialogID) {
        LDDialog dialog = null;
        switch (dialogID) {
        case ACKNOWLEDGEMENT:
            dialog = new LDAcknowledgementDialog();
            break;
        case CONFIRMATION:
            dialog = new LDConfirmationDialog();
            break;
        default:
            break;
        }
        
        return dialog;
    }
}
