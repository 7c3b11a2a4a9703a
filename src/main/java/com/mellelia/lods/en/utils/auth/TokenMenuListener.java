/*
 * Acts on the chosen debug token menu item. Choice 0 shows the token, source, obtained time and
 * state. Choice 1 opens an edit box prefilled with the token, whose Change button goes to
 * TokenChangeListener. Choice 3 sends a relog login at once.
 */
package com.mellelia.lods.en.utils.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mellelia.lods.en.utils.LDGlobals;

final class TokenMenuListener implements DialogInterface.OnClickListener {
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            
            switch (which) {
            case 0:
                
                // Info
                LDGlobals.getLDActivity();
                // The TokenDebug getters throw IllegalAccessException outside debug mode, so this
                // dialog appears only in debug mode, and the exception is caught below.
                String info =
                        "TOKEN KEY: \n" + TokenDebug.getTokenText() +
                        "\n---------------\nSOURCE: " + TokenDebug.getSourceText() +
                        "\n---------------\nOBTAINED ON: " + TokenDebug.getObtainedText() +
                        "\n---------------\nSTATE: " + TokenDebug.getStateText();
                
                new AlertDialog.Builder(LDGlobals.getLDActivity())
                        .setMessage(info)
                        .setPositiveButton("OK", null)
                        .show();
                
                break;
                
            case 1:
                
                // Modify
                EditText input = new EditText(LDGlobals.getLDActivity());
                // The same check applies here: outside debug mode the edit dialog is never built.
                input.setText(TokenDebug.getTokenText());
                
                new AlertDialog.Builder(LDGlobals.getLDActivity())
                        .setView(input)
                        .setPositiveButton("Change", new TokenChangeListener(this, input))
                        .setNegativeButton("Cancel", null)
                        .show();
                
                break;
                
            case 2:
                
                // Clear
                
                LDGlobals.getLDActivity();

                break;
                
            // relogNow has no debug check, so refresh sends a login request in any mode.
            case 3:
                
                // Refresh
                TokenManager.relogNow();
                
                LDGlobals.getLDActivity();
                
                break;
                
            default:
            }
            
        } catch (IllegalAccessException e) {
            // trap
            e.printStackTrace();
        } finally {
            // Dismissing in finally closes the menu whether the choice succeeded or threw.
            dialog.dismiss();
        }
        
    }
}
