/*
 * Runs the tutorial step where the player types a display name. The text box is prefilled with a
 * localized greeting string plus a name. Touching the box clears that prefill, and pressing Done,
 * Next or Back while the box is empty puts it back. The save button opens a confirmation popup
 * carrying the typed name, and onActivityResult starts the Intent that popup returns; an empty
 * name opens an acknowledgement popup instead. isClickableSaveNameBtn is cleared on each save
 * press and set again only when a popup result comes back, so further presses do nothing while a
 * popup is pending.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestListener;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestType;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

public class LDTabTutorialTypeName extends LDActivityTabTutorial implements APIRequestListener{
    
    /** POP UP REQUEST CODES **/
    private static final int REQUEST_CODE_TUTORIAL_CONFIRM     = 1;
    private static final int REQUEST_CODE_TUTORIAL_ACKNOWLEDGE = 2;
    
    /**
     * Cleared when a save press opens a popup and set again in onActivityResult, so the save
     * button opens one popup at a time.
     */
    boolean isClickableSaveNameBtn = true;
    /**
     * Holds the greeting plus name; it is both the prefill text and the value the touch listener
     * compares against to decide whether to clear the box.
     */
    String initialName;
    
	/**
	 * Built with this activity as both context and APIRequestListener, so request results come
	 * back to onAPIRequestSuccess and onAPIRequestError below.
	 */
	LDKLabIDFunctions klabIdAPIs;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_tab_tutorial_type_name);

        this.klabIdAPIs = new LDKLabIDFunctions(this, this);
        
        final EditText box = getEditText();
        
        // A launching Intent that carries a "tutorial" extra closes this screen and ends the
        // process through System.exit(0), before any listener is attached.
        if(getIntent().hasExtra("tutorial")){
        	this.finish();
        	System.exit(0);
        }
        
        String username = "";
        // LDUser.CODE is used when it is set and non-empty; otherwise the name comes from the
        // "initial_name" extra of the launching Intent.
        if(LDUser.CODE != null && !LDUser.CODE.equals("")){
        	username = LDUser.CODE;
        }
        else {
        	username = getIntent().getStringExtra("initial_name");
        }
        
        // For a greeting string G and a name N the box shows "G N", and the cursor is placed after
        // the last character.
        initialName = getResources().getString(R.string.common_text_dear) + " " + username;
        box.setText(initialName);
        box.setSelection(box.getText().length());
        
        box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                
                // On Done or Next with an empty box the prefill is restored. Returning false still
                // lets the keyboard perform its default action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT){
                    EditText editText = getEditText();
                    String punktune = "";                    
                    if(editText.getText().toString().equals(punktune)){
                        editText.setText(initialName);
                        editText.setSelection(editText.getText().length());                        
                    }
                }
                
                return false;
            }
        });        
        
        box.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled. If the box still shows the untouched prefill it is
                // emptied, so typing starts fresh. Returning false keeps normal focus and cursor
                // handling.
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: {
                        EditText editText = getEditText();
                        if(editText.getText().toString().equals(initialName)){
                            editText.setText("");
                        }
                        break;
                    }
                }
                return false;
            }
        });
        
        Button btn_save_yourname = (Button)findViewById(R.id.btn_save_yourname);
        btn_save_yourname.setOnClickListener(new OnControlledClickListener() {
            
            @Override
            public void onControlledClick(View v) {
                if(isClickableSaveNameBtn){
                    isClickableSaveNameBtn = false;
                    // isLodEn is true only for the GLOBAL release target, which selects the "Is
                    // [name] ...?" wording. Other targets wrap the name in corner brackets and use
                    // a different message string.
                    boolean isLodEn = false;
                    if(LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL){
                        isLodEn = true;
                    }
                    EditText boxname = getEditText();
                    // A name made only of whitespace counts as empty and leads to the
                    // acknowledgement popup. Otherwise the untrimmed text is sent as the "name"
                    // extra.
                    if(boxname.getText().toString().trim().length() != 0){
                        LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                        Intent intent = new Intent(LDTabTutorialTypeName.this, LDPopTutorialConfirm.class);
                        intent.putExtra("flag", "1");
                        intent.putExtra("title", getResources().getString(R.string.tutorial_register_name_confirm_question_btn));
                        if(isLodEn){
                            intent.putExtra("msg","Is [" + boxname.getText().toString() + "] " + getResources().getString(R.string.tutorial_register_name_confirm_question_msg) + "?");
                        }
                        else {
                            intent.putExtra("msg","\u300c" + boxname.getText().toString() + "\u300d  " + getResources().getString(R.string.tutorial_register_name_btn_confirm_msg));
                        }
                        intent.putExtra("name", boxname.getText().toString());
                        // When this popup returns RESULT_OK, the Intent it returns is what
                        // onActivityResult starts next.
                        startActivityForResult(intent, REQUEST_CODE_TUTORIAL_CONFIRM);
                    }
                    else {
                        final Intent _intent = new Intent(LDTabTutorialTypeName.this, LDPopAcknowledgement.class);
                        _intent.putExtra("title", getResources().getString(R.string.tutorial_register_name_acknowledge_no_name_title));
                        _intent.putExtra("msg", getResources().getString(R.string.tutorial_name_not_specified));
                        startActivityForResultTranslucent(_intent, REQUEST_CODE_TUTORIAL_ACKNOWLEDGE);
                    }
                }
            }
        });
        
        View divid = findViewById(R.id.btn_lod_id_linkup);
        divid.setOnClickListener(new OnControlledClickListener() {
            
            @Override
            public void onControlledClick(View v) {
                // The response arrives in onAPIRequestSuccess as API_KLAB_ID_INDEX, or in
                // onAPIRequestError.
                klabIdAPIs.indexRequest();
            }
        });

        
        // Underlines the full text that the layout gives label_user_name and makes that label open
        // LDFullWebView.
        final TextView testview = getTextView();
        String text = testview.getText().toString();
        Spannable spannableText = Spannable.Factory.getInstance().newSpannable(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // getSpanFlags on a span that is not yet attached returns 0, so the span is set with
        // default flags.
        spannableText.setSpan(underlineSpan,0, text.length(),spannableText.getSpanFlags(underlineSpan));
        testview.setText(spannableText,TextView.BufferType.SPANNABLE);
        testview.setOnClickListener(new OnControlledClickListener() {
            
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(LDTabTutorialTypeName.this, LDFullWebView.class);
                startActivityTranslucent(intent);
            }
        });
        
        View debug_init_page = findViewById(R.id.debug_init_page);
        // Outside debug mode the debug view gets no click listener and its visibility is left as
        // the layout sets it.
        if(LDGlobals.isDebugMode()){
            debug_init_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getApplicationContext(), LDTabTopDebugPage.class);
                    startActivity(intent);
                }
            });
            debug_init_page.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Looks the view up on every call instead of caching it, so each listener reads the current
     * box.
     */
    final EditText getEditText(){
        return ( EditText ) findViewById( R.id.text_yourname);
    }
    
    private TextView getTextView(){
        return (TextView)findViewById( R.id.label_user_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set again for any result, including a cancelled popup and the acknowledgement popup, so
        // the save button works again.
        isClickableSaveNameBtn = true;
        // Only a confirmed name moves on. The returned data Intent is started with
        // FLAG_ACTIVITY_CLEAR_TOP and this screen finishes, so the confirm popup must return a
        // non-null Intent with RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TUTORIAL_CONFIRM:
                    data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(data);
                    finish();
                break;
                default:
                break;
            }
        }
    }

    @Override
    protected void startBgm() {
        LDSoundManager.playBackgroundMusic(this.getApplicationContext(), R.raw.bgm_03, true);
    }
    
    @Override
    public void onBackPressed() {
        // An emptied box gets its prefill back before the default back handling runs.
        final EditText box = getEditText();
        
        if(box.getText().toString().equals("")){
            box.setText(initialName);
        }
        
        super.onBackPressed();
    }
        
    @Override
    public void onAPIRequestSuccess(APIRequestType whatAPI, JsonNode dataJSONNode) {
        switch (whatAPI) {
            case API_KLAB_ID_INDEX: {
                // Only index responses are acted on; selectScreenByResponse receives the response,
                // this activity and true.
                klabIdAPIs.selectScreenByResponse(dataJSONNode, this, true);
                break;
            }
            default:
            break;
        }
    }
    
    @Override
    public void onAPIRequestError(APIRequestType whatAPI, JsonNode dataJSONNode, String response) {
        // Errors for every request type go to the same result-based error dialog.
        klabIdAPIs.showResultBasedErrorDialog(dataJSONNode, response);
    }
}
