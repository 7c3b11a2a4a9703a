/*
 * Popup that shows the glory points passed in its intent and plays the kill sound when it opens.
 * The close button and the back key both finish it with RESULT_CANCELED.
 */
package com.mellelia.lods.en.colosseum;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;

public class LDColosseumOverkillPop extends LDActivityPop 
{
    /**
     * Intent extra key for the points shown; when it is missing, 0 is shown.
     */
    public static final String KEY_EXTRA_GLORY_POINTS = "glory_points"; 
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContent(R.layout.activity_colosseum_overkill_pop);
        
        setupViews();
        
        LDSoundManager.playSoundEffects(SOUND.BATTLE_KILLED);
    }

    
    private void setupViews()
    {
        int gloryPoints = getIntent().getIntExtra(KEY_EXTRA_GLORY_POINTS, 0);
        
        TextView valPointsTextView = (TextView)findViewById(R.id.val_kill_points);
        valPointsTextView.setText(LDUtilities.formatNumThousands(gloryPoints));
        
        View closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Routing close through onBackPressed gives the same RESULT_CANCELED as the back
                // key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Set before super so the caller receives this result when the popup finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    };
    

   
}
