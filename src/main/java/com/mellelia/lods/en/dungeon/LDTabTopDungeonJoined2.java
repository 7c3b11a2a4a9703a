/*
 * Shows the top screen of a sub-story dungeon event and lets the player enter it. The event JSON
 * comes from the launching intent or from the "subStory"/"entrance" API; init() then wires the
 * buttons and setValue() fills the views from eventTopJson, which must be set before either runs.
 * Entering goes through a confirmation popup, then optionally a ticket-list popup, then the
 * "entry" API call, and finally replaces this screen with LDTabTopDungeon. Rules, rewards and
 * ranking open as child screens whose OK result triggers a fresh fetch and re-render.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.top.LDEventAdapter;
import com.mellelia.lods.en.top.LDEventFragment;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopDungeonJoined2 extends LDActivityTabChild
{
	/**
	 * Request codes 0 to 3 must stay distinct, because onActivityResult tells each popup's result
	 * apart only by this code.
	 */
	public static final String  INTENT_EXTRA_EVENT_TOP    = "eventTop";
	public static final int     REQUEST_USE_TICKET        = 0;
	final int REQUEST_CODE_ENTRY = 1;
	public static final int     REQUEST_ERROR_NOTIFICATION= 2;
	public static final int     REQUEST_UPDATE            = 3;

	/**
	 * Fragments currently shown in the event pager; updateEvents removes and clears them before
	 * building a new set.
	 */
	private List eventFragments;
	/**
	 * Set in init() from needs_ticket; decides whether a confirmed entry first asks which ticket
	 * to use.
	 */
	private boolean             needsTicket;
	/**
	 * Ticket chosen in the ticket popup, or -1 when the popup returned none.
	 */
	private int                 ticketId;
	/**
	 * Kept as a string and sent as sub_story_id; back() parses it as an integer, so it must hold a
	 * number there.
	 */
	private String subStoryId;
	/**
	 * Read from the intent, set true after a successful entry, and passed on to the ranking
	 * screen.
	 */
	boolean hasEntered;
	/**
	 * Latest event-top response; null until the intent supplies it or update() succeeds, which
	 * back() checks.
	 */
	JsonNode        eventTopJson;
	ViewPager pager;
	/**
	 * Kept so the next updateEvents call can stop the slider left over from the previous load.
	 */
	LDAutoSlideViewPager autoEventPager;

	public LDTabTopDungeonJoined2()
	{
		super();
		eventFragments = new ArrayList();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContent( R.layout.ld_activity_top_dungeon );

		// Get values from Intent
		Intent intent = getIntent();
		subStoryId = intent.getStringExtra( "subStoryId" );
		hasEntered = intent.getBooleanExtra( "hasEntered", false );
		String eventTopStr = intent.getStringExtra( INTENT_EXTRA_EVENT_TOP );

		// With event JSON in the intent the screen renders at once; otherwise nothing is wired
		// until the entrance request returns.
		if ( eventTopStr != null )
		{
			// Get JsonNode
			eventTopJson = LDUtilities.getJsonNode( eventTopStr );
			init();
		}
		else
		{
			update();
		}
	}

	@Override
	protected void back()
	{
		// Leaving before the player has entered sends them to the first-time screen for the same
		// sub-story.
		if ( ( eventTopJson != null ) && !eventTopJson.path( "isEntered" ).asBoolean() )
		{
			Intent intent = new Intent( this, LDTabTopDungeonFirstTime2.class );
			intent.putExtra( "subStoryId", Integer.valueOf( subStoryId ) );
			startActivity( intent );
		}
		super.back();
	}

	/**
	 * Needs a non-null eventTopJson; it runs again after each update(), so listeners are
	 * re-registered and views re-filled each time.
	 */
	final void init()
	{
		// Set value
		getEnterButton().setImageUrl( eventTopJson.path( "subStoryInfo" ).path( "start_button_image_file" ).getTextValue() );

		JsonNode needs_ticket = eventTopJson.path( "subStoryInfo" ).path( "needs_ticket" );
		needsTicket = ( !needs_ticket.isMissingNode() ) && ( needs_ticket.asBoolean() );

		// Listeners
		// Enter button
		getEnterButton().setOnClickListener( new OnControlledClickListener()
		{
			@Override
			public void onControlledClick( View v )
			{
				// If not yet joined
				if ( !eventTopJson.path( "isEntered" ).asBoolean() )
				{
					// Stops a second confirmation opening; each onActivityResult branch except the
					// ticket one turns clicking back on.
					getEnterButton().setClickable( false );
					Intent intent = new Intent( getApplicationContext(), LDPopConfirmation.class );

					// Set data
					intent.putExtra( "personId", LDModalProfile.id );
					intent.putExtra( "title", getResources().getString( R.string.ui_event_title_enter ) );
					intent.putExtra( "msg", getResources().getString( R.string.ui_event_msg_enter ) );
					intent.putExtra( "isCancelBlack", true );
					intent.putExtra( "btnNm1", getResources().getString( R.string.ui_common_button_noo ) );
					intent.putExtra( "btnNm2", getResources().getString( R.string.ui_common_button_yes ) );
					startActivityForResultTranslucent( intent, REQUEST_CODE_ENTRY );
				}
				else
				{
					// Already entered: skip the confirmation and go straight to the dungeon
					// entrance.
					toEntrance( eventTopJson.path( "subStoryInfo" ).path( "id" ).asText() );
				}
			}
		} );

		// Rule
		( (Button)findViewById( R.id.btn_rule ) ).setOnClickListener( new OnControlledClickListener()
		{
			@Override
			public void onControlledClick( View v )
			{
				toRules();
			}
		} );

		// Rewards
		( (Button)findViewById( R.id.btn_rewards ) ).setOnClickListener( new OnControlledClickListener()
		{
			@Override
			public void onControlledClick( View v )
			{
				toRewards();
			}
		} );

		// Ranking
		getRankingButton().setOnClickListener( new OnControlledClickListener()
		{
			@Override
			public void onControlledClick( View v )
			{
				toRanking();
			}
		} );

		// Set value
		setValue( eventTopJson );
	}

	final ViewGroup getBonusTimeLayout()
	{
		return (ViewGroup)findViewById( R.id.event_bonus_time_layout );
	}

	final LDTimer getBonusTime()
	{
		return (LDTimer)findViewById( R.id.event_bonus_time );
	}

	private Button getRankingButton()
	{
		return (Button)findViewById( R.id.btn_ranking );
	}

	final LDNetworkImageView getEnterButton()
	{
		return (LDNetworkImageView)findViewById( R.id.event_enter_button );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Starts empty and is shared by both entry branches, which may add ticket_id before
		// entryPage appends sub_story_id.
		List params = new ArrayList();

		if ( ( requestCode == REQUEST_CODE_ENTRY ) && ( resultCode == RESULT_OK ) )
		{
			// The button stays unclickable here; it is re-enabled when the ticket popup or the
			// error dialog returns.
			if ( needsTicket )
			{
				useTicket();
				setResult( RESULT_CANCELED );
			}
			else
			{
				entryPage( params );
				setResult( RESULT_OK );
				getEnterButton().setClickable( true );
			}
		}
		else if ( ( requestCode == REQUEST_USE_TICKET ) && ( resultCode == RESULT_OK ) )
		{
			ticketId = data.getIntExtra( "ticket_id", -1 );
			// Without a ticket requirement or a chosen ticket, the entry request carries only
			// sub_story_id.
			if ( !needsTicket || ticketId == -1 )
			{
			}
			else
			{
				params.add( new BasicNameValuePair( "ticket_id", String.valueOf( ticketId ) ) );
			}
			entryPage( params );
			setResult( RESULT_OK );
			getEnterButton().setClickable( true );
		}
		else if ( ( requestCode == REQUEST_UPDATE ) && ( resultCode == RESULT_OK ) )
		{
			// Rules, rewards and ranking return here; OK reloads the event data and redraws the
			// screen.
			update();
		}
		else if ( ( requestCode == REQUEST_ERROR_NOTIFICATION ) && ( resultCode == RESULT_OK ) )
		{
			setResult( RESULT_CANCELED );
			getEnterButton().setClickable( true );
		}
		else
		{
			// Any other result, such as a cancelled confirmation, just makes the enter button
			// usable again.
			setResult( RESULT_CANCELED );
			getEnterButton().setClickable( true );
		}
	}

	/**
	 * Appends sub_story_id to the caller's list and posts the entry call; on success it switches
	 * to the entrance screen, and hasEntered is still set because finish() does not stop this
	 * method.
	 */
	private void entryPage( List params )
	{
		params.add( new BasicNameValuePair( "sub_story_id", String.valueOf( subStoryId ) ) );

		RequestManager.sendApiRequest( "subStory", "entry", params, new ApiResponseHandler( this )
		{
			@Override
			public void onSuccess( JsonNode json )
			{
				toEntrance( eventTopJson.path( "subStoryInfo" ).path( "id" ).asText() );
				hasEntered = true;
			}

			@Override
			public void onError( VolleyError error, JsonNode json, String jsonString )
			{
			}
		} );
	}

	private void useTicket()
	{
		List params = new ArrayList();

		params.add( new BasicNameValuePair( "sub_story_id", String.valueOf( subStoryId ) ) );

		RequestManager.sendApiRequest( "subStory", "ticketList", params, new ApiResponseHandler( this, true )
		{
			@Override
			public void onSuccess( JsonNode json )
			{
				// The whole ticket-list response is passed to the popup as a string; its choice
				// returns under REQUEST_USE_TICKET.
				Intent intent = new Intent( getApplicationContext(), LDPopTopDungeonUseTicket.class );
				intent.putExtra( "result", json.toString() );
				startActivityForResultTranslucent( intent, REQUEST_USE_TICKET );
			}

			@Override
			public void onError( VolleyError error, JsonNode json, String jsonString )
			{
				// The dialog's result comes back as REQUEST_ERROR_NOTIFICATION, which re-enables
				// the enter button.
				showErrorDialogForResult( LDTabTopDungeonJoined2.this, json, jsonString, null, REQUEST_ERROR_NOTIFICATION );
			}
		} );
	}

	/**
	 * Fills the screen from an event-top response: two background images load asynchronously,
	 * while the bonus timer, event pager, guild members, ranking button, dates, ranks and round
	 * counters are set directly.
	 */
	private void setValue( JsonNode json )
	{
		// BG Image
		RequestManager.getImageLoader( this ).get( json.path( "subStoryInfo" ).path( "header_image_file" ).getTextValue(), new ImageListener()
		{
			@Override
			public void onErrorResponse( VolleyError error )
			{
			}

			@Override
			public void onResponse( ImageContainer response, boolean isImmediate )
			{
				// Volley may call this first with isImmediate true, with a cached bitmap or null,
				// and again once the image has loaded.
				LDEternalDungeonFunctions.setViewBackground( LDTabTopDungeonJoined2.this, findViewById( R.id.iv_event_base_s_bg ), response.getBitmap() );
			}


		} );

		RequestManager.getImageLoader( this ).get( json.path( "subStoryInfo" ).path( "background_image_file" ).getTextValue(), new ImageListener()
		{
			@Override
			public void onErrorResponse( VolleyError error )
			{
			}

			@Override
			public void onResponse( ImageContainer response, boolean isImmediate )
			{
				LDEternalDungeonFunctions.setViewBackground( LDTabTopDungeonJoined2.this, findViewById( R.id.fl_top_bg ), response.getBitmap() );
			}
		} );

		JsonNode commonInfo = json.path( "commonInfo" );
		// Event times
		boolean isRush = commonInfo.path( "isRush" ).getBooleanValue();

		// In a rush the countdown runs from rushRemainSecond converted to milliseconds, e.g. 90
		// becomes 90000 and shows as 01:30 in mm:ss.
		if ( isRush )
		{
			getBonusTimeLayout().setVisibility( View.VISIBLE );
			getBonusTime().setTimeFormat( "mm:ss" );
			getBonusTime().setProperties( commonInfo.path( "rushRemainSecond" ).getIntValue() * 1000, null, false, 0, new TimerCallback()
			{
				@Override
				public void onTick( long millisUntilFinished )
				{
				}

				@Override
				public void onFinish( Integer viewDatum )
				{
					// Bonus time is over.
					LDTimer text = getBonusTime();

					if ( text != null )
					{
						text.setVisibility( View.VISIBLE );
					}
					ViewGroup field = getBonusTimeLayout();

					if ( field != null )
					{
						field.setVisibility( View.GONE );
					}
				}
			} );
			getBonusTime().start();
		}
		else
		{
			getBonusTimeLayout().setVisibility( View.GONE );
		}

		// New event
		updateEvents( json.path( "eventArray" ) );
		// Guild members who entered
		LDEternalDungeonFunctions.setGuildMember( this, json.path( "enteredGuildMember" ), true );
		// Ranking
		if ( json.path( "isMakingUpRanking" ).getBooleanValue() )
		{
			getRankingButton().setBackgroundResource( R.drawable.ld_gen_footer_btn_making_up_ranking );
			getRankingButton().setText( "" );
			getRankingButton().setEnabled( false );
		}
		else
		{
			getRankingButton().setBackgroundResource( R.drawable.btn_base_a );
			getRankingButton().setText( getResources().getString( R.string.ui_event_ranking_btn ) );
			getRankingButton().setEnabled( true );
		}

		// start, last time
		( (TextView)findViewById( R.id.tv_event_top_start_text ) ).setText( json.path( "subStoryInfo" ).path( "start_at" ).asText() );
		( (TextView)findViewById( R.id.tv_event_top_until_text ) ).setText( json.path( "subStoryInfo" ).path( "end_at" ).asText() );

		( (TextView)findViewById( R.id.tv_score ) ).setText( json.path( "rankingInfo" ).path( "personalRank" ).asText() );
		( (TextView)findViewById( R.id.tv_score2 ) ).setText( json.path( "rankingInfo" ).path( "guildRank" ).asText() );
		// The next-reward counter is the difference between the two rounds, e.g. round 7 with the
		// next incentive at round 10 shows 3.
		int roundNumber = commonInfo.path( "roundNumber" ).getIntValue();
		int reward_round_number = commonInfo.path( "nextIncentiveInfo" ).path( "nextIncentiveRoundNumber" ).getIntValue();
		( (TextView)findViewById( R.id.dungeon_floor_num ) ).setText( String.valueOf( roundNumber ) );
		( (TextView)findViewById( R.id.dungeon_next_pri_num ) ).setText( String.valueOf( reward_round_number - roundNumber ) );
	}

	/**
	 * Fetches the entrance data and stores it before branching, so toClosed and init both see the
	 * new response; a closed event hands off to the closed screen, otherwise the screen is
	 * rebuilt.
	 */
	private void update()
	{
		List params = new ArrayList();

		params.add( new BasicNameValuePair( "sub_story_id", String.valueOf( subStoryId ) ) );

		RequestManager.sendApiRequest( "subStory", "entrance", params, new ApiResponseHandler( this )
		{
			@Override
			public void onSuccess( JsonNode json )
			{
				eventTopJson = json;// Set value
				if ( json.path( "isEventClose" ).asBoolean() )
				{
					toClosed( json.toString() );
				}
				else
				{
					init();
				}
			}

			@Override
			public void onError( VolleyError error, JsonNode json, String jsonString )
			{
			}
		} );
	}

	@Override
	protected void startBgm()
	{
		// Music is picked by application name; any other name starts no music from here.
		if ( LDGlobals.getApplicationName().equals( "Eternal" ) )
		{
			LDSoundManager.playBackgroundMusic( getApplicationContext(), R.raw.bgm_home_event, true );
		}
		else if ( LDGlobals.getApplicationName().equals( "Lord of the Dragons" ) )
		{
			LDSoundManager.playBackgroundMusic( getApplicationContext(), R.raw.bgm_home_event_ld, true );
		}
	}

	/**
	 * Passes the response and sub-story id on, then finishes so this screen is not left behind it.
	 */
	final void toClosed( String json )
	{
		// Close this Activity and launch new
		Intent intent = new Intent( this, LDTabTopDungeonClosed2.class );
		// Event top data.
		intent.putExtra( INTENT_EXTRA_EVENT_TOP, json );
		intent.putExtra( "subStoryId", String.valueOf( subStoryId ) );
		startActivity( intent );
		finish();
	}

	/**
	 * Opens the dungeon with dungeon_type 2 and finishes this screen, so back does not return
	 * here.
	 */
	final void toEntrance( String eventIndex )
	{
		// Close this Activity and launch new
		Intent intent = new Intent( this, LDTabTopDungeon.class );
		// Event index.
		intent.putExtra( "eventIndex", eventIndex );
		intent.putExtra( "dungeon_type", 2 );
		startActivity( intent );
		finish();
	}

	final void toRules()
	{
		Intent intent = new Intent( this, LDTabWebView.class );
		intent.putExtra( LDTabWebView.INTENT_URL, "/webview/index?id=" );
		// The rule page is chosen by the template id extra; asInt yields 0 when rule_template_id
		// is missing.
		intent.putExtra( LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf( eventTopJson.path( "subStoryInfo" ).path( "rule_template_id" ).asInt() ) );
		// Returning OK from the rule page triggers update().
		startActivityForResultTranslucent( intent, REQUEST_UPDATE );
	}

	final void toRewards()
	{
		Intent intent = new Intent( this, LDTabTopDungeonRewards.class );
		intent.putExtra( "subStoryId", subStoryId );
		startActivityForResultTranslucent( intent, REQUEST_UPDATE );
	}

	final void toRanking()
	{
		Intent intent = new Intent( this, LDTabTopDungeonRankings2.class );
		intent.putExtra( "subStoryId", subStoryId );
		intent.putExtra( "hasEntered", hasEntered );
		startActivityForResultTranslucent( intent, REQUEST_UPDATE );
	}

	/**
	 * Old fragments are removed with an immediate commit before new ones are made, so the fragment
	 * manager holds no stale pages when the new adapter is set.
	 */
	private void updateEvents( JsonNode json )
	{
		// Remove previous event fragments.
		LDUtilities.removeFragmentsCommitNow( getSupportFragmentManager(), eventFragments );
		eventFragments.clear();
		// Stop the slider from a previous load.
		if ( autoEventPager != null )
		{
			autoEventPager.stop();
		}
		// Create dungeon pager.
		pager = (ViewPager)findViewById( R.id.event_pager );
		// Captured as final for the wrap-around arithmetic in the indicator click listener.
		final int size = json.size();

		if ( json.size() > 0 )
		{
			Iterator itr = json.getElements();

			while ( itr.hasNext() )
			{
				JsonNode event = (JsonNode) itr.next();
				// One fragment per event element; the finish callback calls isHasTime and ignores
				// its result.
				LDEventFragment eventFragment = LDEventFragment.instantiate( this, LDEventFragment.class.getName(), event, new LDEventFragment.EventCallback()
				{
					@Override
					public void onFinish( LDEventFragment fragment )
					{
						fragment.isHasTime();
					}
				} );
				eventFragments.add( eventFragment );
			}
			pager.setVisibility( View.VISIBLE );
			// Adapter
			LDEventAdapter eventAdapter = new LDEventAdapter( getSupportFragmentManager(), eventFragments );
			// If the pager rejects the adapter, the method returns early: no slider starts and the
			// indicator is left untouched.
			try
			{
				pager.setAdapter( eventAdapter );
			}
			catch ( IllegalStateException e )
			{
				e.getMessage();
				return;
			}
			// Auto slide pager
			autoEventPager = new LDAutoSlideViewPager( pager );
			autoEventPager.setViewPagerSize( size );
			autoEventPager.start();
			final ViewGroup group = (ViewGroup)findViewById( R.id.ld_gen_footer_pager_indicator );

			// Indicator dots appear only for two or more events, one inflated dot per event, with
			// the first selected.
			if ( json.size() > 1 )
			{
				group.setVisibility( View.VISIBLE );
				group.removeAllViews();
				for ( int i = 0; i < json.size(); i++ )
				{
					group.addView( getLayoutInflater().inflate( R.layout.ld_index_selector, null ) );
				}
				group.getChildAt( 0 ).setSelected( true );
				pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
				{
					@Override
					public void onPageScrollStateChanged( int state )
					{
						// While the slider is not paging by itself, a user drag pauses it and any
						// other scroll state resumes it.
						if ( !autoEventPager.isPaging() )
						{
							if ( state == ViewPager.SCROLL_STATE_DRAGGING )
							{
								// Stop auto sliding while the user drags.
								autoEventPager.stop();
							}
							else
							{
								autoEventPager.start();
							}
						}
					}

					@Override
					public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
					{
					}

					@Override
					public void onPageSelected( int position )
					{
						if ( group != null )
						{
							for ( int i = 0; i < group.getChildCount(); i++ )
							{
								View child = group.getChildAt( i );
								if ( child != null )
								{
									child.setSelected( false );
								}
							}
							View child = group.getChildAt( position );
							if ( child != null )
							{
								child.setSelected( true );
							}
							// Each page change restarts auto-sliding, including one just made by
							// the slider.
							autoEventPager.start();
						}
					}
				} );
				// A tap on the indicator advances one page with wrap-around, e.g. with 3 events on
				// page 2, (2 + 1) % 3 returns to page 0.
				group.setOnClickListener( new OnControlledClickListener()
				{
					@Override
					public void onControlledClick( View v )
					{
						for ( int i = 0; i < group.getChildCount(); i++ )
						{
							if ( group.getChildAt( i ).isSelected() )
							{
								group.getChildAt( i ).setSelected( false );
								group.getChildAt( ( i + 1 ) % size ).setSelected( true );
								pager.setCurrentItem( ( pager.getCurrentItem() + 1 ) % size );
								break;
							}
						}
					}
				} );
			}
			else
			{
				group.setVisibility( View.GONE );
			}
		}
		else
		{
			// With no events the pager is hidden, and the indicator is left as it was.
			pager.setVisibility( View.GONE );
		}
	}
}
