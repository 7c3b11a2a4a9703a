/*
 * Shows a titled list of incentive entries taken from the intent, with both the title and the list
 * read in onCreate. Tapping a row whose item is a Player opens that player's profile, while taps
 * on other item types do nothing. The close button leaves through back().
 */
package com.mellelia.lods.en.raidBoss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.listview.LDListViewRaidBossIncentive;
import com.mellelia.lods.en.model.Player;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class LDPopRaidBossIncentives extends LDActivityPop {

    public static final String INTENT_TITLE       = "title";
    public static final String INTENT_LIST_OBJECT = "list_object";

    /**
     * Rows can hold different types, so only Player items open a profile.
     */
    private AdapterView.OnItemClickListener clickListerner = new AdapterView.OnItemClickListener() {
        public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
            Object data = parent.getItemAtPosition( position );
            if( data instanceof Player ) {
                Intent intent = new Intent( LDPopRaidBossIncentives.this, LDModalProfile.class );
                // The numeric player id is sent as a String under "id".
                intent.putExtra("id", String.valueOf( ((Player)data).getId() ) );
                startActivity( intent );
            }
        };
    };

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContent( R.layout.ld_select_text );

        TextView tv = (TextView) this.findViewById( R.id.title_text );
        tv.setText( getIntent().getStringExtra( INTENT_TITLE ) );

        // Unchecked cast: the list is passed to the adapter as-is, whatever types it holds.
        ArrayList<Object> objectList = (ArrayList<Object>) getIntent().getSerializableExtra( INTENT_LIST_OBJECT );

        LDListViewRaidBossIncentive adapter = new LDListViewRaidBossIncentive( this );
        adapter.setListViewData( objectList );

        ListView lv = (ListView) this.findViewById( R.id.view_list );
        lv.setAdapter( adapter );
        lv.setOnItemClickListener( clickListerner );

        // The empty view is shown in place of the list when the adapter has no rows.
        lv.setEmptyView( this.findViewById( R.id.empty_view ) );


        // Close Button Action.
        View close_btn = findViewById(R.id.btn_close);
        close_btn.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                LDPopRaidBossIncentives.this.back();
            }
        });
    }

}
