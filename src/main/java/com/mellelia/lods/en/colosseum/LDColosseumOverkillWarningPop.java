/*
 * Confirmation popup that plays a sound when it opens. Its button5 finishes with RESULT_OK, while
 * the close button and the back key finish with RESULT_CANCELED.
 */
package com.mellelia.lods.en.colosseum;

import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDColosseumOverkillWarningPop extends LDActivityPop 
{
    /**
     * Listener shared by both buttons and told apart by view id, so any view other than button5
     * cancels.
     */
    private OnControlledClickListener mClickListener = new OnControlledClickListener()
    {
        
        @Override
        public void onControlledClick(View v)
        {
            if (v.getId() == R.id.button5)
            {
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            } else
            {
                onBackPressed();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContent(R.layout.activity_colosseum_overkill_warning_pop);
        
        setupViews();
        
        LDSoundManager.playSoundEffects(SOUND.COMMON_01);
    }


    private void setupViews()
    {
        View button = findViewById(R.id.button5);
        button.setOnClickListener(mClickListener);

        button = findViewById(R.id.btn_close);
        button.setOnClickListener(mClickListener);
    }
    
    @Override
    public void onBackPressed()
    {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    };
}
