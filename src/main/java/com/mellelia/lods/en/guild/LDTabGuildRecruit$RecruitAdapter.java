package com.mellelia.lods.en.guild;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Rows for recruitment posts, one guild JsonNode per item. Rows use the owning activity's inflater
 * and click listener.
 */
class LDTabGuildRecruit$RecruitAdapter extends ArrayAdapter implements Cleanable {

	private int layoutId;
	final LDTabGuildRecruit recruit;

	/**
	 * コンストラクタ
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public LDTabGuildRecruit$RecruitAdapter(LDTabGuildRecruit recruit, LDActivity context, int textViewResourceId, List objects, List castles) {
		super( context, textViewResourceId, objects );
		this.recruit = recruit;
		// Kept because getView inflates rows itself rather than using ArrayAdapter's default view.
		layoutId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LDTabGuildRecruit$RecruitAdapter$ViewHolder holder;
		// Subviews are looked up once per inflated row and reused through the holder when the row
		// is recycled.
		if ( convertView == null ) {
			convertView = recruit.getLayoutInflater().inflate( layoutId, null );
			holder = new LDTabGuildRecruit$RecruitAdapter$ViewHolder( this );
			holder.img = (LDNetworkImageView) convertView.findViewById( R.id.recruit_badge );
			holder.name = ((TextView) convertView.findViewById( R.id.recruit_guild_name ));
			holder.level = (TextView) convertView.findViewById( R.id.recruit_level );
			holder.members = (TextView) convertView.findViewById( R.id.recruit_numbers );
			holder.posted = (TextView) convertView.findViewById( R.id.recruit_post );
			holder.recruit = (TextView) convertView.findViewById( R.id.recruit_recruit );
			holder.style = (TextView) convertView.findViewById( R.id.recruit_style_text );
			holder.message = (TextView) convertView.findViewById( R.id.recruit_title );
			holder.apply = (Button) convertView.findViewById( R.id.rectuit_apply_button );
			convertView.setTag( holder );
		}
		else {
			holder = (LDTabGuildRecruit$RecruitAdapter$ViewHolder) convertView.getTag();
		}
		JsonNode guild = (JsonNode) getItem( position );
		int id = guild.path( "id" ).getIntValue();
		holder.name.setText( guild.path( "name" ).getTextValue() );
		holder.level.setText( String.valueOf( guild.path( "level" ).getIntValue() ) );
		holder.members.setText( String.valueOf( guild.path( "member_count" ).getIntValue() ) );
		holder.posted.setText( guild.path( "created_at" ).getTextValue() );
		holder.recruit.setText( guild.path( "want" ).getTextValue() );
		holder.style.setText( guild.path( "status" ).getTextValue() );
		holder.message.setText( guild.path( "comment" ).getTextValue() );
		String castleImage = guild.path( "castleImage" ).getTextValue();

		holder.img.setImageUrl( castleImage );
		// The click listener sends this guild id as the "gid" extra.
		holder.img.setTag( R.id.recruit_tag_command, id );
		// The whole guild node goes to showApplyInfo when the button is pressed.
		holder.apply.setTag( R.id.recruit_tag_dialog, guild );
		// Our own guild hides the apply button and drops the badge click. Both are set on every
		// bind because rows are recycled.
		holder.apply.setVisibility( guild.path( "isMyGuild" ).getBooleanValue() ? View.GONE : View.VISIBLE );
		holder.img.setOnClickListener( guild.path( "isMyGuild" ).getBooleanValue() ? null : recruit.clickListener );
		holder.apply.setOnClickListener( recruit.clickListener );
		return convertView;
	}

	/**
	 * There is nothing to release.
	 */
	public void cleanup() {
	}
}
