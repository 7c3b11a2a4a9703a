/*
 * Fills the guild encounter view from the response's encountGuild object and wires two taps to the
 * dungeon screen. updateValue looks up six child views by id in the view it is given, so that view
 * must hold every one of them; a missing one throws a NullPointerException at its first use. Both
 * tap handlers read the guild id from the same node at tap time: the castle image sends it to
 * main.toGuild and the button sends it to main.joinGuild.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventEncountAutoAcceptGuild extends LDDungeonEvent {
	public LDDungeonEventEncountAutoAcceptGuild() {
		super(
				LDDungeonManager.ENCOUNT_AUTO_ACCEPT_GUILD, 
				2131361991, 
				2131099750, 
				View.VISIBLE, 
				View.VISIBLE, 
				true, 
				true, 
				SOUND.COMMON_02,
				true);
	}
	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {		
		LDNetworkImageView imageViewGuildImage = (LDNetworkImageView)view.findViewById(R.id.imageview_guild_image);
		TextView textViewGuildName = (TextView)view.findViewById(R.id.textview_guild_name);
		TextView textViewGuildReplaceMaster = (TextView)view.findViewById(R.id.textview_guild_replace_master);
		TextView textViewGuildAverageLevel = (TextView)view.findViewById(R.id.textview_guild_average_level);
		TextView textViewGuildNumberMember = (TextView)view.findViewById(R.id.textview_guild_number_member);
		Button buttonCreateGuild =  (Button)view.findViewById(R.id.button_create_guild);
		
		// path never returns null, so if encountGuild is absent every text field below shows an
		// empty string and both handlers pass id 0.
		final JsonNode node = resJson.path("encountGuild");
		imageViewGuildImage.setImageUrl(node.path("castleImage").asText());
		imageViewGuildImage.setOnClickListener(new OnControlledClickListener() {			
			@Override
			public void onControlledClick(View v) {
				main.toGuild(node.path("id").asInt());
			}
		});
		textViewGuildName.setText(node.path("name").asText());
		textViewGuildReplaceMaster.setText(node.path("masterName").asText());
		// level and member_count are shown as raw text, with no number formatting.
		textViewGuildAverageLevel.setText(node.path("level").asText());
		textViewGuildNumberMember.setText(node.path("member_count").asText());
		
		buttonCreateGuild.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View view) {
				main.joinGuild(node.path("id").asInt());
			}
		});
		
	}

}
