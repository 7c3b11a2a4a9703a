/*
 * Handles the Change button of the debug token-edit dialog by storing the typed text through
 * TokenManager.setToken, then showing the token text that TokenDebug reports.
 */
package com.mellelia.lods.en.utils.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mellelia.lods.en.utils.LDGlobals;

class TokenChangeListener implements DialogInterface.OnClickListener {
    
    final TokenMenuListener owner;
    final EditText input;
    
    TokenChangeListener(TokenMenuListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            
            String input = TokenChangeListener.this.input.getText().toString();
            
            // This runs before the debug check in getTokenText, so the token changes even if the
            // confirmation then throws. setToken ignores empty text, but the confirmation still
            // appears.
            TokenManager.setToken(input);

            LDGlobals.getLDActivity();
            String message = "TOKEN CHANGED. \nTOKEN VALUE: " + TokenDebug.getTokenText();
            
            new AlertDialog.Builder(LDGlobals.getLDActivity())
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show();
            
        } catch (IllegalAccessException e) {
            // trap
            e.printStackTrace();
        }
    }
    
}
