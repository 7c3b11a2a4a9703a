/*
 * Shows a guild's thumbnail and name from the "thumbnail" and "name" extras. Depending on the
 * boolean "accept", it either asks whether to join or says that joining is closed. Both buttons
 * hand the launching intent back unchanged, with RESULT_CANCELED or RESULT_OK, and then call
 * back().
 */
package com.mellelia.lods.en.guild;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDPopGuildSearchProfile extends LDActivityPop {

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.activity_dialog_guild_search_profile);

        LDNetworkImageView guildImg = (LDNetworkImageView) findViewById(R.id.a_d_g_s_p_profile_guild_image);
        guildImg.setImageUrl(getIntent().getStringExtra("thumbnail"));

        String name = getIntent().getStringExtra("name");
        // A missing "accept" extra counts as false, so the closed message is shown.
        boolean canJoinable = getIntent().getBooleanExtra("accept", false);
        // The guild name is put into the guild_join_ok format string, so the question names the
        // guild.
        if (canJoinable) ((TextView) findViewById(R.id.a_d_g_s_p_question)).setText(String.format(getResources().getString(R.string.guild_join_ok), name));
        else ((TextView) findViewById(R.id.a_d_g_s_p_question)).setText(getResources().getString(R.string.guild_join_close));
        ((LDTextViewBold) findViewById(R.id.a_d_g_s_p_profile_guild_name)).setText(name);

        // Cancel returns the same intent with RESULT_CANCELED; these listeners are plain
        // View.OnClickListener rather than OnControlledClickListener.
        findViewById(2131230726).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, getIntent());
                back();
            }
        });

        findViewById(R.id.a_d_g_s_p_op).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK returns the unchanged intent, so the caller can read the guild's extras back
                // from the result.
                setResult(RESULT_OK, getIntent());
                back();
            }
        });
    }
}
