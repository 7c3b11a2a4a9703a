package com.mellelia.lods.en.guildcolosseum;

import com.mellelia.lods.en.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumResult;
import com.mellelia.lods.en.utils.OnControlledClickListener;

/**
 * Pop-up Window showing the user's Guild Colosseum battle info
 */
public class LDPopGuildColosseumStatus extends LDActivity {
	/**
	 * Extra Data to hold User's Guild Colosseum Result
	 */
	public static final String EXTRA_G_COLO_RESULT = "g_colo_result";
	/**
	 * Guild Colosseum Result
	 */
	private GuildColosseumResult result;

	/**
	 * Initialize Content View<br>
	 * {@link LDActivity#onCreate(Bundle)}
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_d_lay_pop_g_colo_status);
		// The caller must supply a GuildColosseumResult under EXTRA_G_COLO_RESULT. It is read
		// before setUpViews, which passes it to setBattleInfo.
		result = (GuildColosseumResult) getIntent().getSerializableExtra(EXTRA_G_COLO_RESULT);// receive data sent from caller
		setUpViews();

	}

	/**
	 * Set battle info from the result and the back button
	 */
	public void setUpViews() {
		LDGuildColosseumUtils.setBattleInfo(this, result);
		// This layout reuses the message board's close button ID.
		Button backButton = (Button) findViewById(R.id.pop_guild_message_board_close_button);// get reference
		backButton.setOnClickListener(new OnControlledClickListener() {// set listener

					@Override
					public void onControlledClick(View v) {
						back();// Implicitly invoke back key
					}
				});
	}
}
