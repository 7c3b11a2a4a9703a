/*
 * Fills the view for the guild-encounter dungeon event with the encountered user's stats and
 * tea-point change, and wires profile and messaging actions. It works like the friend-encounter
 * event, but has no invite button and reads level and defence into other view ids. It does not set
 * the message views' starting visibility, so they keep whatever state the view already holds.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain.WriteMessageHelper;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUserEncountGuild extends LDDungeonEvent {

	public LDDungeonEventUserEncountGuild() {
		super(LDDungeonManager.USER_ENCOUNT_GUILD, 2131362002, 2131099751, View.VISIBLE, View.VISIBLE,
				true, true, SOUND.COMMON_02, true);
	}

	@Override
	public void updateValue(final JsonNode root, final LDDungeonMain main, final View view) {
		final LDNetworkImageView player = (LDNetworkImageView) view.findViewById(2131232086);
		final TextView name = (TextView) view.findViewById(2131232692);
		final TextView level = (TextView) view.findViewById(2131232691);
		final TextView attack = (TextView) view.findViewById(2131230896);
		final TextView defence = (TextView) view.findViewById(2131231461);
		final View messageView = view.findViewById(2131232426);
		final Button messageButton = (Button) view.findViewById(2131232427);
		final TextView tea = (TextView) view.findViewById(2131233259);
		final TextView teaAfter = (TextView) view.findViewById(2131233258);
		final JsonNode encountUser = root.path("encountUser");
		// asInt turns a missing addTeaPoint into 0, which leaves both tea labels equal.
		final int addTeaPoint = root.path("addTeaPoint").asInt();

		name.setText(encountUser.path("name").asText());
		level.setText(encountUser.path("level").asText());
		attack.setText(LDUtilities.formatNumThousands(encountUser.path("total_attack").asText()));
		defence.setText(LDUtilities.formatNumThousands(encountUser.path("defence_unit_count").asText()));
		player.setImageUrl(encountUser.path("image_thumbnail").asText());
		player.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View controlledView) {
				// The id is read when the click happens, from the captured node; if it is absent,
				// toProfile gets 0.
				main.toProfile(encountUser.path("id").asInt());
			}
		});
		final LDNetworkImageView title = (LDNetworkImageView) view.findViewById(2131233364);
		title.setImageUrl(encountUser.path("title_thumbnail").asText());

		messageView.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View controlledView) {
				// Passing 1 with a helper lets writeMessage swap the first message view for
				// messageButton once it calls exec.
				main.writeMessage(encountUser.path("id").asInt(), 1,
						new WriteMessageHelper() {

							@Override
							public void exec() {
								messageView.setVisibility(View.GONE);
								messageButton.setVisibility(View.VISIBLE);
							}
						});
			}
		});
		messageButton.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View controlledView) {
				// Later messages pass 0 and no helper, so the visible views stay as they are.
				main.writeMessage(encountUser.path("id").asInt(), 0, null);
			}
		});

		// The before value is the current TEA_POINT less this event's award. With TEA_POINT 800
		// and addTeaPoint 50, tea shows 750 and teaAfter shows 800.
		tea.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT - addTeaPoint));
		teaAfter.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT));
	}

}
