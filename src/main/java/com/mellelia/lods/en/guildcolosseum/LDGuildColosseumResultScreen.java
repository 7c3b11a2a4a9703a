/*
 * Shows the outcome of a finished guild colosseum event. The result and the event arrive as
 * serialized extras and must both be present. The screen shows the event dates and an image chosen
 * from the grade status. Participants also get battle info, their grade, the mission text and
 * buttons to the total rewards and individual ranking screens. Non-participants see the passed
 * message in place of the buttons.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumEvent;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumResult;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDGuildColosseumResultScreen extends LDActivityTabChild
{
    public static final String EXTRA_G_COLO_RESULT_MESSAGE = "result_message";
    public static final String EXTRA_G_COLO_PARTICIPATE = "is_participate";
    public static final String EXTRA_G_COLO_RESULT = "g_colo_result";
    public static final String EXTRA_G_COLO_EVENT = "g_colo_event";
    private GuildColosseumResult result;
    GuildColosseumEvent event;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContent(R.layout.guild_colosseum_result_screen);
        Intent intent = getIntent();
        result = (GuildColosseumResult) intent.getSerializableExtra(EXTRA_G_COLO_RESULT);
        event = (GuildColosseumEvent) intent.getSerializableExtra(EXTRA_G_COLO_EVENT);
        // Participation defaults to true when the extra is missing, which leads to the participant
        // branch.
        setUpViews(intent.getBooleanExtra(EXTRA_G_COLO_PARTICIPATE, true), intent.getStringExtra(EXTRA_G_COLO_RESULT_MESSAGE));
    }

    public void setUpViews(boolean isParticipate, String resultMessage) {
        ((TextView) findViewById(R.id.start_date)).setText(event.getDateStart());
        ((TextView) findViewById(R.id.end_date)).setText(event.getDateEnd());

        ImageView resultImage = (ImageView) findViewById(R.id.result_img);
        // Status 0, 1 and 2 pick the stay, up and down images. Any other value leaves the layout's
        // image unchanged.
        switch (result.getGradeStatus()) {
            case 0:
                resultImage.setImageResource(R.drawable.gradestay);
                break;
            case 1:
                resultImage.setImageResource(R.drawable.gradeup);
                break;
            case 2:
                resultImage.setImageResource(R.drawable.gradedown);
        }

        if (isParticipate) {
            // Battle info and the grade number are filled in by shared helpers that take this
            // activity and locate the views themselves.
            LDGuildColosseumUtils.setBattleInfo(this, result);
            LDGuildColosseumUtils.setGradeNumber(this, result.getGradeNumber());
            ((TextView) findViewById(R.id.mission_name)).setText(event.getName());
            ((TextView) findViewById(R.id.mission_desc)).setText(event.getDetail());
            findViewById(R.id.btn_back_total_rewards).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    Intent intent = new Intent(LDGuildColosseumResultScreen.this, LDTabGuildColosseumTotalReward.class);
                    // The total rewards screen receives the section id under
                    // "guild_colosseum_section_id" along with mode 2.
                    intent.putExtra("guild_colosseum_section_id", event.getEventSectionId());
                    intent.putExtra("mode", 2);
                    startActivity(intent);
                }
            });
            findViewById(R.id.btn_back_all_rankings).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    Intent intent = new Intent(LDGuildColosseumResultScreen.this, LDGuildColosseumIndividualRanking.class);
                    // No from-battle-top flag is passed, so the ranking screen keeps its default
                    // type 3.
                    intent.putExtra(LDGuildColosseumIndividualRanking.EXTRA_G_COLO_EVENT_SECTION_ID, event.getEventSectionId());
                    startActivity(intent);
                }
            });
        } else {
            // Hides the whole button container, so non-participants cannot reach the rewards or
            // ranking screens from here.
            findViewById(R.id.btn_container).setVisibility(View.GONE);
            TextView message= (TextView)findViewById(R.id.result_message);
            message.setText(resultMessage);
            message.setVisibility(View.VISIBLE);
        }
    }
}
