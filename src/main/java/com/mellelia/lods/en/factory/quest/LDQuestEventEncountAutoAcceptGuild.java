/*
 * Fills a guild-encounter quest card from the event's "encountGuild" JSON object: castle image,
 * guild name, master name, level and member count. It also wires two tap handlers. Tapping the
 * castle opens that guild through the quest screen using the numeric id. Tapping join passes the
 * same id as text to LDQuestHelper.joinGuild.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDQuestHelper;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventEncountAutoAcceptGuild extends LDQuestEvent {

	public LDQuestEventEncountAutoAcceptGuild() {
		super(LDQuestManager.ENCOUNT_AUTO_ACCEPT_GUILD, 2131361991, 2131099750, View.VISIBLE, View.VISIBLE, true, true, SOUND.COMMON_02, true);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		final LDNetworkImageView castleImage = (LDNetworkImageView) v.findViewById(R.id.castle_image);
		final TextView guildName = (TextView) v.findViewById(R.id.guild_name);
		final TextView masterName = (TextView) v.findViewById(R.id.guild_master_name);
		final TextView guildLevel = (TextView) v.findViewById(R.id.guild_level);
		final TextView guildMember = (TextView) v.findViewById(R.id.guild_member_count);
		final Button join = (Button) v.findViewById(R.id.guild_button_join);

		// path never returns null, so a reply without "encountGuild" leaves every field below as
		// empty text rather than throwing.
		final JsonNode guild = node.path("encountGuild");
		castleImage.setImageUrl(guild.path("castleImage").asText());
		castleImage.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(final View v) {
				// The id is read at tap time from the captured node; asInt gives 0 if the field is
				// missing or not numeric.
				main.toGuild(guild.path("id").asInt());
			}
		});
		
		
		guildName.setText(guild.path("name").asText());
		masterName.setText(guild.path("masterName").asText());
		guildLevel.setText(guild.path("level").asText());
		guildMember.setText(guild.path("member_count").asText());

		join.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(final View v) {
				// Join sends the id as a string, while the castle tap above sends it as an int.
				LDQuestHelper.joinGuild(guild.path("id").asText(), main);
			}
		});
	}

}
