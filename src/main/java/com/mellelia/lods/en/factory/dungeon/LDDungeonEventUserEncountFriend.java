/*
 * Fills the view for the friend-encounter dungeon event with the encountered user's stats and
 * tea-point change, and wires the actions offered on that user. Tapping the portrait opens their
 * profile, and the invite button opens a guild invite. Messaging works in two stages. The first
 * message view calls writeMessage with 1 and a helper that swaps it for the plain message button.
 * That button then calls writeMessage with 0 and no helper.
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

public class LDDungeonEventUserEncountFriend extends LDDungeonEvent {

	public LDDungeonEventUserEncountFriend() {
		super(LDDungeonManager.USER_ENCOUNT_FRIEND, 2131362001, 2131099751, View.VISIBLE, View.VISIBLE,
				true, true, SOUND.COMMON_02, true);
	}

	@Override
	public void updateValue(final JsonNode root, final LDDungeonMain main, final View view) {
		final LDNetworkImageView player = (LDNetworkImageView) view.findViewById(2131232086);
		final TextView name = (TextView) view.findViewById(2131232692);
		final TextView level = (TextView) view.findViewById(2131232286);
		final TextView attack = (TextView) view.findViewById(2131230896);
		final TextView defence = (TextView) view.findViewById(2131231450);
		final Button invite = (Button) view.findViewById(2131230843);
		final View messageView = view.findViewById(2131232426);
		final Button messageButton = (Button) view.findViewById(2131232427);
		final TextView tea = (TextView) view.findViewById(2131233259);
		final TextView teaAfter = (TextView) view.findViewById(2131233258);
		final JsonNode encountUser = root.path("encountUser");
		// A missing addTeaPoint reads as 0, so the before and after tea labels below show the same
		// total.
		final int addTeaPoint = root.path("addTeaPoint").asInt();

		name.setText(encountUser.path("name").asText());
		level.setText(encountUser.path("level").asText());
		attack.setText(LDUtilities.formatNumThousands(encountUser.path("total_attack").asText()));
		// The defence label shows the defence unit count, formatted with thousands grouping like
		// the attack total.
		defence.setText(LDUtilities.formatNumThousands(encountUser.path("defence_unit_count").asText()));
		player.setImageUrl(encountUser.path("image_thumbnail").asText());
		player.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View controlledView) {
				// The id is read again on each click, and a missing id reaches toProfile as 0.
				main.toProfile(encountUser.path("id").asInt());
			}
		});
		final LDNetworkImageView title = (LDNetworkImageView) view.findViewById(2131233364);
		title.setImageUrl(encountUser.path("title_thumbnail").asText());

		invite.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View controlledView) {
				main.toGuildInvite(encountUser.path("id").asInt());
			}
		});
		// Visibility is set on every fill, so a view that was swapped to the message button
		// earlier starts again with the first message view.
		messageView.setVisibility(View.VISIBLE);
		messageButton.setVisibility(View.GONE);
		messageView.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View controlledView) {
				main.writeMessage(encountUser.path("id").asInt(), 1,
						new WriteMessageHelper() {

							@Override
							public void exec() {
								// Runs only if writeMessage calls the helper. After that, taps go
								// to messageButton.
								messageView.setVisibility(View.GONE);
								messageButton.setVisibility(View.VISIBLE);
							}
						});
			}
		});
		messageButton.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View controlledView) {
				main.writeMessage(encountUser.path("id").asInt(), 0, null);
			}
		});

		// TEA_POINT is shown as the total after this event, and the before value is TEA_POINT
		// minus addTeaPoint. For example, 1500 and 20 show 1480 before and 1500 after.
		tea.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT - addTeaPoint));
		teaAfter.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT));
	}

}
