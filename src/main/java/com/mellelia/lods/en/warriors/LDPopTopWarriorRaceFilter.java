/*
 * Lets the user tick races in a list and returns the ticks as a boolean array. The array arrives
 * under RACE_FILTER_TAG and is given to LDListViewRace with the race name array. The same array is
 * put back into the result when OK is pressed. OK only succeeds when the adapter reports at least
 * one checked item. The back button does nothing, so OK is the way out.
 */
package com.mellelia.lods.en.warriors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopTopWarriorRaceFilter extends LDActivity {

    public static final String RACE_FILTER_TAG = "race_filters";

    LDListViewRace raceAdapter;

    boolean[] selectedRaceFilters;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView( R.layout.ld_pop_top_warrior_race_filter );

        // The same array reference goes to the adapter and into the result, so the result holds
        // whatever the adapter writes into it.
        selectedRaceFilters = getIntent().getBooleanArrayExtra(RACE_FILTER_TAG);

        raceAdapter = new LDListViewRace(this, selectedRaceFilters, getResourceStringArray(R.array.ld_race_names_ids));

        ListView listView = (ListView) findViewById(R.id.list_race);
        listView.setAdapter(raceAdapter);

        findViewById(R.id.btn_popup_race_filter_ok).setOnClickListener( new OnControlledClickListener() {            @Override
        public void onControlledClick(View v) {
            // When nothing is checked, a warning popup opens on top and this screen stays open
            // with no result set.
            if (raceAdapter.hasChecked()) {
                Intent intent = new Intent();
                intent.putExtra(RACE_FILTER_TAG, selectedRaceFilters);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent(LDPopTopWarriorRaceFilter.this, LDPopAcknowledgement.class);
                intent.putExtra("title", getResourceString(R.string.app_ld_scene_warrior_popup_title_warning));
                intent.putExtra("msg", getResourceString(R.string.app_ld_msg_select_one_race));
                startActivity(intent);
            }

        }
    });

    }

    /**
     * The empty body swallows the back press.
     */
    @Override
    public void onBackPressed() {
        //Disable hardware back button
    }
}
