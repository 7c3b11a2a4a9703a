/*
 * Lets the user pick three guild search filters (a level, an accept option and a sort order), each
 * shown on a button and chosen from a list dialog built from a string-array resource. The starting
 * choices arrive as int extras "level", "auto" and "sort" on the launching intent and index into
 * those arrays. Each pick writes its new index back into that same intent under the same key. OK
 * and cancel both hand the intent back, with RESULT_OK or RESULT_CANCELED, so the caller reads the
 * chosen indices from the result extras.
 */
package com.mellelia.lods.en.guild;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LDPopGuildJoinSearch extends LDActivityPop {

    /**
     * These hold the indices read at creation and are used only to set the first button labels;
     * later picks update the intent extras, not these fields.
     */
    private int level;
    private int accept;
    private int members;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.activity_dialog_guild_join_search);

        String[] levels = getResources().getStringArray( R.array.levels );
        final String[] accepts = getResources().getStringArray( R.array.accepts );
        final String[] sort = getResources().getStringArray( R.array.sorts );

        // A missing extra defaults to 0, the first entry. Each value must be a valid index into
        // its matching array, or the label lookup below throws ArrayIndexOutOfBoundsException; for
        // example, "sort" = 2 shows sorts[2].
        level = getIntent().getIntExtra("level", 0);
        accept = getIntent().getIntExtra("auto", 0);
        members = getIntent().getIntExtra("sort", 0);

        final Button levelBtn = (Button) findViewById(R.id.a_d_g_j_s_lvl);
        final Button acceptBtn = (Button) findViewById(R.id.a_d_g_j_s_opt);
        final Button membersBtn = (Button) findViewById(R.id.a_d_g_j_s_mem);

        levelBtn.setText(levels[level]);
        acceptBtn.setText(accepts[accept]);
        membersBtn.setText(sort[members]);

        levelBtn.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                ArrayList<String> spinnerArray = new ArrayList<>();

                // The options are rebuilt from the same resource on each click, so a dialog row
                // position equals the array index that the selection stores.
                List<String> spinnerItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.levels)));
                for (int i = 0; i < spinnerItems.size(); i++) {
                    String item = spinnerItems.get(i).toString();
                    if (item != null) spinnerArray.add(item);
                    else spinnerArray.remove(item);
                }

                // The array is final because the inner listener reads it to turn the tapped
                // position into its label.
                final String[] options = spinnerArray.toArray( new String[spinnerArray.size()] );
                spinnerArray.toArray( options );

                AlertDialog.Builder build = new AlertDialog.Builder(LDPopGuildJoinSearch.this);
                build.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String option = options[which];
                        levelBtn.setText(option);
                        // The activity's own intent is updated under the key read in onCreate, so
                        // the pick travels back with setResult; tapping the third row stores 2.
                        getIntent().putExtra("level", which);

                        // Dismisses the list as soon as a row is chosen, so one tap both selects
                        // and closes.
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = build.create();
                // For the Amazon target market the dialog window gets FLAG_FULLSCREEN, keeping the
                // status bar hidden while the list is up.
                if (LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.AMAZON) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                dialog.show();
            }
        });

        acceptBtn.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                ArrayList<String> spinnerArray = new ArrayList<>();

                // Same pattern as the level picker, over the accepts array.
                List<String> spinnerItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.accepts)));
                for (int i = 0; i < spinnerItems.size(); i++) {
                    String item = spinnerItems.get(i).toString();
                    if (item != null) spinnerArray.add(item);
                    else spinnerArray.remove(item);
                }

                final String[] options = spinnerArray.toArray( new String[spinnerArray.size()] );
                spinnerArray.toArray( options );

                AlertDialog.Builder build = new AlertDialog.Builder(LDPopGuildJoinSearch.this);
                build.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String option = options[which];
                        acceptBtn.setText(option);
                        // Stored under "auto", the key the accept index was read from.
                        getIntent().putExtra("auto", which);

                        dialog.cancel();
                    }
                });

                AlertDialog dialog = build.create();
                if (LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.AMAZON) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                dialog.show();
            }
        });

        membersBtn.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                ArrayList<String> spinnerArray = new ArrayList<>();

                // Same pattern again, over the sorts array.
                List<String> spinnerItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sorts)));
                for (int i = 0; i < spinnerItems.size(); i++) {
                    String item = spinnerItems.get(i).toString();
                    if (item != null) spinnerArray.add(item);
                    else spinnerArray.remove(item);
                }

                final String[] options = spinnerArray.toArray( new String[spinnerArray.size()] );
                spinnerArray.toArray( options );

                AlertDialog.Builder build = new AlertDialog.Builder(LDPopGuildJoinSearch.this);
                build.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String option = options[which];
                        membersBtn.setText(option);
                        // Stored under "sort", the key the members index was read from.
                        getIntent().putExtra("sort", which);

                        dialog.cancel();
                    }
                });

                AlertDialog dialog = build.create();
                if (LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.AMAZON) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                dialog.show();
            }
        });

        findViewById(R.id.a_d_g_j_s_cc).setOnClickListener( new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Cancel still returns the intent, including any picks already written into it, so
                // the caller must check the result code to discard them.
                setResult(RESULT_CANCELED, getIntent());
                back();
            }
        });
        findViewById(R.id.a_d_g_j_s_ok).setOnClickListener( new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // The returned intent carries the latest index for every filter the user changed;
                // untouched filters keep whatever the caller sent.
                setResult(RESULT_OK, getIntent());
                back();
            }
        });
    }
}
