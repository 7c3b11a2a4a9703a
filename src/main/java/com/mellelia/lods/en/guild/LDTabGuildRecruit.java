/*
 * Shows a tab that lists guild recruitment posts and lets the player search them, post, edit or
 * delete their own guild's post, and apply to another guild. onCreate loads parallel label and
 * value arrays and then calls getList, whose "listRecruitMsg" response goes to showGuilds; that
 * fills the list and caches the player's own post in hasPost, recruitMessage and the recruit
 * indexes. Each dialog carries its choices as result data, and its buttons are tagged with that
 * dialog and a request code. dialogCallback dispatches on the request code, and sub-dialogs write
 * their choices back into the parent dialog. The server actions are sent through
 * startSingleApiRequestTask, whose done dialogs call back into dialogCallback to reload the list.
 */
package com.mellelia.lods.en.guild;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.activities.LDAlertDialog.DialogCallback;
import com.mellelia.lods.en.custom.activities.LDAlertDialog.DialogTextWatcher;
import com.mellelia.lods.en.custom.activities.LDAlertDialog.TextWatcherCallback;
import com.mellelia.lods.en.custom.activities.LDThemedDialog;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import com.mellelia.lods.en.custom.activities.LDActivity;

/**
 * The REQUEST_* codes below identify which dialog a result belongs to in dialogCallback.
 * REQUEST_RECRUIT and REQUEST_SEARCH also serve as the recruit_tag_command tag on the target and
 * style buttons, to tell the post dialog's buttons from the search dialog's.
 */
public class LDTabGuildRecruit extends LDActivityTabChild {

	/**
	 * 募集時の命令名
	 */
	private static final int REQUEST_RECRUIT = 1;

	/**
	 * 募集の更新の命令名
	 */
	private static final int REQUEST_RECRUIT_UPDATE = 2;

	/**
	 * 募集の登録命令名
	 */
	private static final int REQUEST_RECRUIT_POST = 3;

	/**
	 * 募集の登録完了の命令名
	 */
	private static final int REQUEST_RECRUIT_DONE = 4;

	/**
	 * 募集の目的選択開始の命令名
	 */
	private static final int REQUEST_RECRUIT_TARGET = 5;

	/**
	 * 募集の種類選択開始の命令名
	 */
	private static final int REQUEST_RECRUIT_STYLE = 6;

	/**
	 * 募集の一言メッセージの命令名
	 */
	private static final int REQUEST_RECRUIT_MESSAGE = 7;

	/**
	 * 募集の削除命令名
	 */
	private static final int REQUEST_DELETE = 8;

	/**
	 * 募集の削除完了命令名
	 */
	private static final int REQUEST_DELETE_DONE = 9;

	/**
	 * 検索命令名
	 */
	private static final int REQUEST_SEARCH = 10;

	/**
	 * 検索目的の命令名
	 */
	private static final int REQUEST_SEARCH_TARGET = 11;

	/**
	 * 検索種類の命令名
	 */
	private static final int REQUEST_SEARCH_STYLE = 12;

	/**
	 * 申請の確認の命令名
	 */
	private static final int REQUEST_APPLY = 13;

	/**
	 * 申請の完了の命令名
	 */
	private static final int REQUEST_APPLY_AUTO = 14;

	/**
	 * API引数を使う募集メッセージの文字数
	 */
	private static final int API_GUILD_RECRUIT_MESSAGE_LENGTH = 140;


	/**
	 * Index into both searchTargetLabels and searchTargetValues, starting at 0, so the first
	 * request uses the first entry; the recruit_want and recruit_want_int arrays must have the
	 * same order and length.
	 */
	int searchTargetIndex;
	int searchStyleIndex;
	/**
	 * Built in onCreate as modifiable copies of the string resources and released in onDestroy.
	 */
	List searchTargetLabels;
	List searchStyleLabels;
	/**
	 * Numbers sent to the server for a search; getList maps the chosen index through these, e.g.
	 * searchStyleIndex 1 sends searchStyleValues[1].
	 */
	private int[] searchTargetValues;
	private int[] searchStyleValues;

	/**
	 * The player's recruitment comment. It is loaded from the server when a post exists, set to
	 * the placeholder string when still null, and overwritten as soon as the message editor is
	 * confirmed, even if the post dialog is later cancelled.
	 */
	String recruitMessage;
	/**
	 * 募集をかけているかどうか
	 */
	boolean hasPost;
	/**
	 * Indexes into recruitTargetLabels and recruitStyleLabels. They are derived in showGuilds from
	 * the server's own post and used only as the initial selection of the post dialog.
	 */
	int recruitTargetIndex;
	int recruitStyleIndex;
	/**
	 * Label lists for the post dialog; getLabelIndex searches them with the server's "want" and
	 * "status" text.
	 */
	List recruitTargetLabels;
	List recruitStyleLabels;


	/**
	 * クリックリスナー
	 */
	OnControlledClickListener clickListener = new OnControlledClickListener() {

		// Routes clicks from the toolbar buttons, the dialog buttons and the list rows; each case
		// reads what it needs from the clicked view's tags.
		@Override
		public void onControlledClick(View v) {
			switch ( v.getId() ) {
			// The guild JsonNode was stored on the apply button under recruit_tag_dialog in
			// RecruitAdapter.getView.
			case R.id.rectuit_apply_button:
				// 申請ボタンが押された
				showApplyInfo( (JsonNode) v.getTag( R.id.recruit_tag_dialog ) );
				break;
			case R.id.recruit_search:
				// 探すボタンが押された
				showRecruitSearch();
				break;
			case R.id.recruit_recruit:
				// 勧誘する
				showRecruitPost();
				break;
			// The button itself is passed as "view" so the selection result can relabel it. The
			// command tag, set in showRecruitPost or showRecruitSearch, selects the post or the
			// search label array and the matching request code.
			case R.id.recruit_target:
				// 目的選択開始ボタンが押された
				LDAlertDialog targetDialog = new LDAlertDialog();
				targetDialog.setResultData( "view", v );
				if ( (Integer) v.getTag( R.id.recruit_tag_command ) == REQUEST_RECRUIT ) {
					targetDialog.showSingleChoiceDialog( LDTabGuildRecruit.this, R.string.recruit_w_recruit, R.array.recruit_recruit, recruitTargetIndex, 0, 0, dialogCallback, REQUEST_RECRUIT_TARGET );
				}
				else {
					targetDialog.showSingleChoiceDialog( LDTabGuildRecruit.this, R.string.recruit_w_recruit, R.array.recruit_want, searchTargetIndex, 0, 0, dialogCallback, REQUEST_SEARCH_TARGET );
				}
				break;
			// Same split as the target case, with the style label arrays and REQUEST_RECRUIT_STYLE
			// or REQUEST_SEARCH_STYLE.
			case R.id.recruit_style:
				// 種類選択開始ボタンが押された
				LDAlertDialog styleDialog = new LDAlertDialog();
				styleDialog.setResultData( "view", v );
				if ( (Integer) v.getTag( R.id.recruit_tag_command ) == REQUEST_RECRUIT ) {
					styleDialog.showSingleChoiceDialog( LDTabGuildRecruit.this, R.string.recruit_w_style, R.array.recruit_status, recruitStyleIndex, 0, 0, dialogCallback, REQUEST_RECRUIT_STYLE );
				}
				else {
					styleDialog.showSingleChoiceDialog( LDTabGuildRecruit.this, R.string.recruit_w_style, R.array.recruit_choice, searchStyleIndex, 0, 0, dialogCallback, REQUEST_SEARCH_STYLE );
				}
				break;
			// Only the post dialog wires its message view to this listener.
			case R.id.recruit_message:
				// メッセージ編集開始
				showRecruitMessage( (TextView) v );
				break;
			// On list rows the recruit_tag_command key holds the guild id set in getView, not a
			// request code; rows of the player's own guild have no listener here.
			case R.id.recruit_badge:
				Intent intent = new Intent( getApplicationContext(), LDModalGuildPlayerProfile.class );
				intent.putExtra( "gid", Integer.parseInt( v.getTag( R.id.recruit_tag_command ).toString() ) );
				startActivityTranslucent( intent );
				break;
			}
		}
	};

	/**
	 * One handler serves every dialog in this class; requestCode tells which dialog finished and
	 * data is that dialog's result map.
	 */
	LDAlertDialog.DialogCallback dialogCallback = new DialogCallback() {

		@Override
		@SuppressWarnings( {"rawtypes", "unchecked"} )
		public void onResult(int resultCode, int requestCode, HashMap data) {
			// Results other than RESULT_OK and the middle button of a three-button dialog are
			// ignored, so cancelling a dialog changes nothing.
			if ( resultCode == RESULT_OK ) {
				List values = null;
				switch ( requestCode ) {
				// The whole map (target, style, message) is handed to the confirmation dialog, so
				// REQUEST_RECRUIT_POST receives the same values.
				case REQUEST_RECRUIT:
					// 募集ボタンの処理
					LDThemedDialog ldDialog = new LDThemedDialog( LDTabGuildRecruit.this );
					ldDialog.setResultData( data );
					ldDialog.showMessage( R.string.recruit_w, R.string.recruit_w_post_confirm, 0, R.string.button_yes, true, dialogCallback, REQUEST_RECRUIT_POST );
					break;
				// In the three-button dialog shown when a post already exists, the OK result leads
				// to a delete confirmation; the middle button, handled below, re-posts.
				case REQUEST_RECRUIT_UPDATE:
					// 募集の削除確認
					new LDThemedDialog( LDTabGuildRecruit.this ).showMessage( R.string.recruit_w, R.string.recruit_w_delete_confirm, 0, R.string.button_yes, true, dialogCallback, REQUEST_DELETE );
					break;
				// The selected index is parsed through toString, so it works whatever its boxed
				// type. For example, a selection of 2 sets the button text to
				// recruitTargetLabels.get(2) and stores 2 as "target" in the parent dialog tagged
				// on the button; recruitTargetIndex itself changes only when showGuilds reloads.
				case REQUEST_RECRUIT_TARGET:
					// 目的選択
					View targetView = (View) data.get( "view" );
					((Button) targetView).setText( (String) recruitTargetLabels.get( Integer.parseInt( data.get( "selected" ).toString() ) ) );
					((LDThemedDialog) targetView.getTag( R.id.recruit_tag_dialog )).setResultData( "target", data.get( "selected" ) );
					break;
				// Works like the target case, but stores "style" in the parent dialog.
				case REQUEST_RECRUIT_STYLE:
					// 種類選択
					View styleView = (View) data.get( "view" );
					((Button) styleView).setText( (String) recruitStyleLabels.get( Integer.parseInt( data.get( "selected" ).toString() ) ) );
					((LDThemedDialog) styleView.getTag( R.id.recruit_tag_dialog )).setResultData( "style", data.get( "selected" ) );
					break;
				// The new text goes to the field, the message view and the parent dialog's
				// "message". The parent's posting button is then relabelled as edit: btn_centertop
				// in the three-button layout when a post exists, btn_rightbot otherwise.
				case REQUEST_RECRUIT_MESSAGE:
					// 一言メッセージ編集
					View messageView = (View) data.get( "view" );
					recruitMessage = data.get( "message" ).toString();
					((TextView) messageView).setText( recruitMessage );
					((LDThemedDialog) messageView.getTag( R.id.recruit_tag_dialog )).setResultData( "message", data.get( "message" ) );
					View rootView = messageView.getRootView();
					if ( hasPost ) {
						((Button) rootView.findViewById( R.id.btn_centertop )).setText( R.string.menu_w_edit );
					}
					else {
						((Button) rootView.findViewById( R.id.btn_rightbot )).setText( R.string.menu_w_edit );
					}
					break;
				// Both values must be Integers for these casts; they come from showRecruitSearch
				// or the search selection cases. The new indexes are kept for later searches and
				// the list is fetched again.
				case REQUEST_SEARCH:
					// 検索ボタンの処理
					searchTargetIndex = (Integer) data.get( "target" );
					searchStyleIndex = (Integer) data.get( "style" );
					getList();
					break;
				// The search dialog's counterpart of REQUEST_RECRUIT_TARGET, using
				// searchTargetLabels.
				case REQUEST_SEARCH_TARGET:
					// 検索目的選択
					View searchTargetView = (View) data.get( "view" );
					((Button) searchTargetView).setText( (String) searchTargetLabels.get( Integer.parseInt( data.get( "selected" ).toString() ) ) );
					((LDThemedDialog) searchTargetView.getTag( R.id.recruit_tag_dialog )).setResultData( "target", data.get( "selected" ) );
					break;
				// The search dialog's counterpart of REQUEST_RECRUIT_STYLE, using
				// searchStyleLabels.
				case REQUEST_SEARCH_STYLE:
					// 検索種類選択
					View searchStyleView = (View) data.get( "view" );
					((Button) searchStyleView).setText( (String) searchStyleLabels.get( Integer.parseInt( data.get( "selected" ).toString() ) ) );
					((LDThemedDialog) searchStyleView.getTag( R.id.recruit_tag_dialog )).setResultData( "style", data.get( "selected" ) );
					break;
				// Unlike a search, the post sends the label indexes themselves: a style index of 1
				// is sent as axis_status "1". The message may be an editable text, hence toString.
				case REQUEST_RECRUIT_POST:
					// 勧誘登録はじめに得られたデータを登録して表示する
					values = new ArrayList();
					values.add( new BasicNameValuePair( "axis_want", data.get( "target" ).toString() ) );
					values.add( new BasicNameValuePair( "axis_status", data.get( "style" ).toString() ) );
					values.add( new BasicNameValuePair( "comment", data.get( "message" ).toString() ) );
					startSingleApiRequestTask( "guild", "recruitPost", values );
					break;
				// Both completion dialogs simply reload the list, which also refreshes hasPost and
				// the cached post.
				case REQUEST_RECRUIT_DONE:
				case REQUEST_DELETE_DONE:
					getList();
					break;
				// Deleting the post needs no parameters, so values is null.
				case REQUEST_DELETE:
					startSingleApiRequestTask( "guild", "deleteRecruitMsg", null );
					break;
				// guildId was stored as a String by showApplyInfo.
				case REQUEST_APPLY:
					values = new ArrayList();
					values.add( new BasicNameValuePair( "g_id", data.get( "guildId" ).toString() ) );
					startSingleApiRequestTask( "guild", "joinReq", values );
					break;
				// Registered only by showApplySuccess for guilds flagged is_tutorial_user; it
				// opens the guild tab.
				case REQUEST_APPLY_AUTO:
					startActivity(new Intent(getApplicationContext(), LDTabGuild.class));
				}
			}
			else if ( resultCode == LDThemedDialog.RESULT_MID_BUTTON ) {
				switch ( requestCode ) {
				case REQUEST_RECRUIT_UPDATE:
					LDThemedDialog ldDialog = new LDThemedDialog( LDTabGuildRecruit.this );
					ldDialog.setResultData( data );
					ldDialog.showMessage( R.string.recruit_w, R.string.recruit_w_post_confirm, 0, R.string.button_yes, true, dialogCallback, REQUEST_RECRUIT_POST );
					break;
				}
			}
		}
	};


	/*
	 * (非 Javadoc)
	 * @see com.mellelia.lods.en.custom.activities.LDActivityTabChild#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: the lists and arrays must be filled before getList indexes them with
		// the default indexes of 0.
		super.onCreate( savedInstanceState );

		// コンテンツと選択値データのセット
		setContent( R.layout.f0010_guild_recruit_object_pager );
		ListView list = getListView();
		RelativeLayout emptyView = (RelativeLayout) findViewById( R.id.guild_recruit_place_holder );
		// The placeholder layout is shown while the list has no rows, including before the first
		// response arrives.
		list.setEmptyView( emptyView );
		// One blank view serves as both header and footer.
		View view = new View( this );
		list.addHeaderView( view );
		list.addFooterView( view );
		// These arrays hold the values sent to the server; the labels loaded next must have the
		// same positions.
		searchTargetValues = getResourceIntArray( R.array.recruit_want_int );
		searchStyleValues = getResourceIntArray( R.array.recruit_choice_int );

		searchTargetLabels = new ArrayList( Arrays.asList( getResources().getStringArray( R.array.recruit_want ) ) );
		searchStyleLabels = new ArrayList( Arrays.asList( getResources().getStringArray( R.array.recruit_choice ) ) );
		recruitTargetLabels = new ArrayList( Arrays.asList( getResources().getStringArray( R.array.recruit_recruit ) ) );
		recruitStyleLabels = new ArrayList( Arrays.asList( getResources().getStringArray( R.array.recruit_status ) ) );
		setButtons();
		getList();
	}

	/**
	 * Looked up on each call rather than cached in a field.
	 */
	private ListView getListView() {
		return (ListView) findViewById( R.id.guild_recruit_listView );
	}

	@Override
	protected void onDestroy() {
		// The list and the label lists are released before the superclass teardown.
		releaseListView( getListView() );
		releaseList( recruitStyleLabels );
		releaseList( recruitTargetLabels );
		releaseList( searchStyleLabels );
		releaseList( searchTargetLabels );
		super.onDestroy();
	}

	/**
	 * A POSITION_ID of 0 is treated as not belonging to a guild; both listeners are attached even
	 * when the post button is hidden.
	 */
	private void setButtons() {
		// 未加入ならば勧誘登録ボタンを非表示にしstyleを変更する
		if ( LDUser.POSITION_ID == 0 ) {
			findViewById( R.id.recruit_recruit ).setVisibility( View.GONE );
			findViewById( R.id.recruit_search ).setBackgroundResource( R.drawable.button_modal_orange_normal );
			((LDButton) findViewById( R.id.recruit_search )).setPressedStyle( 1 );
		}
		findViewById( R.id.recruit_recruit ).setOnClickListener( clickListener );
		findViewById( R.id.recruit_search ).setOnClickListener( clickListener );
	}

	/**
	 * APIリクエスト
	 * @param controller
	 * @param action
	 * @param values
	 */
	final void startSingleApiRequestTask(String controller, String action, List values) {
		// Success is dispatched on the "action_name" returned by the server, not on the action
		// argument. joinReq shows the apply result, while recruitPost and deleteRecruitMsg show a
		// done dialog whose OK reloads the list through dialogCallback. onError is empty, so
		// failures leave the screen unchanged.
		RequestManager.sendApiRequest( controller, action, values, new ApiResponseHandler( this ) {

			@Override
			public void onSuccess(JsonNode json) {
				String actionName = json.path( "action_name" ).getTextValue();
				if ( actionName.equals( "joinReq" ) ) {
					showApplySuccess( json.path( "guild" ) );
				}
				if ( actionName.equals( "recruitPost" ) ) {
					LDThemedDialog dialog = new LDThemedDialog( LDTabGuildRecruit.this );
					dialog.showSingleButtonMessage( R.string.recruit_w_recruit_post_api_title, R.string.recruit_w_done_api, 0, false, dialogCallback, REQUEST_RECRUIT_DONE );
				}
				if ( actionName.equals( "deleteRecruitMsg" ) ) {
					LDThemedDialog dialog = new LDThemedDialog( LDTabGuildRecruit.this );
					dialog.showSingleButtonMessage( R.string.recruit_w_delete_done, R.string.recruit_w_done_delete_api, 0, false, dialogCallback, REQUEST_DELETE_DONE );
				}
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String message) {
			}

		} );
	}

	/**
	 * リスト取得
	 */
	final void getList() {
		// Maps the current search indexes to server values; both indexes must stay below the
		// lengths of their value arrays.
		getList( searchTargetValues[searchTargetIndex], searchStyleValues[searchStyleIndex] );
	}

	/**
	 * リスト取得
	 * @param target
	 * @param style
	 */
	private void getList(int target, int style) {
		// Both filters are sent as decimal strings.
		List values = new ArrayList();
		values.add( new BasicNameValuePair( "axis_want", String.valueOf( target ) ) );
		values.add( new BasicNameValuePair( "axis_status", String.valueOf( style ) ) );
		// A successful response replaces the list through showGuilds; on error the previous list
		// stays.
		RequestManager.sendApiRequest( "guild", "listRecruitMsg", values, new ApiResponseHandler( this ) {

			@Override
			public void onSuccess(JsonNode json) {
				showGuilds( json );
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String message) {
				;
			}
		} );
	}

	/**
	 * リスト表示
	 * @param object
	 */
	final void showGuilds(JsonNode object) {
		// Any Cleanable adapter is cleaned before it is replaced.
		ListView list = getListView();
		ListAdapter adapter = list.getAdapter();
		if ( adapter instanceof Cleanable ) {
			((Cleanable) adapter).cleanup();
		}
		List guilds = new ArrayList();
		// A response without "guilds" yields no elements in Jackson, so the adapter is empty and
		// the placeholder view shows.
		Iterator iterator = object.path( "guilds" ).getElements();
		List castles = new ArrayList();
		while ( iterator.hasNext() ) {
			JsonNode guild = (JsonNode) iterator.next();
			castles.add( guild.path( "castleImage" ).getTextValue() );
			guilds.add( guild );
		}
		list.setAdapter( new LDTabGuildRecruit.RecruitAdapter( this, LDTabGuildRecruit.this, R.layout.f0010_guild_recruit_object, guilds, castles ) );
		// The server sends "my_guild" as an array when the guild has no post; any other node is
		// read as the post itself.
		JsonNode myGuild = object.path( "my_guild" );
		hasPost = !myGuild.isArray();
		// 表示用に変数に格納
		if ( hasPost ) {
			recruitMessage = myGuild.path( "comment" ).getTextValue();
			// The server's texts are mapped back to label positions by substring search, falling
			// back to 0.
			recruitTargetIndex = getLabelIndex( myGuild.path( "want" ).getTextValue(), recruitTargetLabels );
			recruitStyleIndex = getLabelIndex( myGuild.path( "status" ).getTextValue(), recruitStyleLabels );
		}
		else {
			// Without a post, a message typed earlier is kept, and only a null one is replaced by
			// the placeholder.
			if ( recruitMessage == null ) {
				recruitMessage = getResourceString( R.string.guild_info_no_join_comment );
			}
		}
	}

	/**
	 * リストからラベルのインデックスを返す
	 * @param label
	 * @param list
	 * @return
	 */
	private int getLabelIndex(String label, List list) {
		// Returns the first label that contains the given text, or 0. For example, with labels
		// ["Any","Casual","Serious"], "Casual" gives 1 and an unknown text gives 0.
		for ( int i = 0; i < list.size(); i++ ) {
			if ( ((String) list.get( i )).indexOf( label ) != -1 ) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 探す画面表示
	 */
	final void showRecruitSearch() {
		// The title view is hidden because the search dialog reuses the post layout.
		View searchLayout = getLayoutInflater().inflate( R.layout.f0010_guild_recruit_dialog1, null );// 検索画面と登録画面は同じレイアウト使用
		Button targetButton = (Button) searchLayout.findViewById( R.id.recruit_target );
		Button styleButton = (Button) searchLayout.findViewById( R.id.recruit_style );
		View titleView = searchLayout.findViewById( R.id.recruit_title );
		titleView.setVisibility( View.GONE );
		LDThemedDialog dialog = new LDThemedDialog( this );
		// The current indexes are preset, so pressing search without changing anything repeats the
		// same filters.
		dialog.setResultData( "target", searchTargetIndex );
		dialog.setResultData( "style", searchStyleIndex );
		// The buttons are set up after the dialog is shown; they belong to the layout the dialog
		// displays, so the changes appear in it.
		dialog.showLayout( R.string.guild_recruit_title, searchLayout, 0, R.string.button_search, true, dialogCallback, REQUEST_SEARCH );
		targetButton.setText( (String) searchTargetLabels.get( searchTargetIndex ) );
		// The dialog tag lets the selection result write into this dialog, and REQUEST_SEARCH
		// routes the clicks to the search label arrays.
		targetButton.setTag( R.id.recruit_tag_dialog, dialog );
		targetButton.setTag( R.id.recruit_tag_command, REQUEST_SEARCH );
		styleButton.setText( (String) searchStyleLabels.get( searchStyleIndex ) );
		styleButton.setTag( R.id.recruit_tag_dialog, dialog );
		styleButton.setTag( R.id.recruit_tag_command, REQUEST_SEARCH );
		targetButton.setOnClickListener( clickListener );
		styleButton.setOnClickListener( clickListener );
	}

	/**
	 * 勧誘画面表示
	 */
	final void showRecruitPost() {
		View recruitLayout = getLayoutInflater().inflate( R.layout.f0010_guild_recruit_dialog1, null );
		Button targetButton = (Button) recruitLayout.findViewById( R.id.recruit_target );
		Button styleButton = (Button) recruitLayout.findViewById( R.id.recruit_style );
		TextView messageView = (TextView) recruitLayout.findViewById( R.id.recruit_message );
		// The current post values are preset, so confirming without edits posts them again; the
		// message falls back to the placeholder when none is cached.
		LDThemedDialog dialog = new LDThemedDialog( this );
		dialog.setResultData( "target", recruitTargetIndex );
		dialog.setResultData( "style", recruitStyleIndex );
		dialog.setResultData( "message", recruitMessage != null ? recruitMessage : getResourceString( R.string.guild_info_no_join_comment ) );
		// With an existing post, a three-button dialog offers re-posting or deletion; otherwise a
		// plain post dialog is shown.
		if ( hasPost ) {
			// 登録済みの場合は3ボタンのダイアログを表示する
			dialog.showThreeButtonLayout( R.string.recruit_w_already_entry_api, recruitLayout, 0, R.string.recruit_w_post, R.string.button_posholder, true, dialogCallback, REQUEST_RECRUIT_UPDATE );
		}
		else {
			dialog.showLayout( R.string.recruit_w_caution, recruitLayout, 0, R.string.recruit_w_post, true, dialogCallback, REQUEST_RECRUIT );
		}
		targetButton.setText( (String) recruitTargetLabels.get( recruitTargetIndex ) );
		styleButton.setText( (String) recruitStyleLabels.get( recruitStyleIndex ) );
		messageView.setText( recruitMessage );
		targetButton.setTag( R.id.recruit_tag_dialog, dialog );
		styleButton.setTag( R.id.recruit_tag_dialog, dialog );
		messageView.setTag( R.id.recruit_tag_dialog, dialog );
		// Only the target and style buttons need a command tag; the message view always belongs to
		// the post dialog.
		targetButton.setTag( R.id.recruit_tag_command, REQUEST_RECRUIT );
		styleButton.setTag( R.id.recruit_tag_command, REQUEST_RECRUIT );
		targetButton.setOnClickListener( clickListener );
		styleButton.setOnClickListener( clickListener );
		messageView.setOnClickListener( clickListener );
	}

	/**
	 * 勧誘する一言メッセージ開始
	 * @param view
	 */
	final void showRecruitMessage(TextView view) {
		// The placeholder counts as no message, so the editor opens empty. The counter shows the
		// remaining characters, e.g. 140 - 20 = 120 for a 20-character message.
		String meaasge = view.getText().toString();
		if ( meaasge.equals( getResourceString( R.string.guild_info_no_join_comment ) ) ) {
			meaasge = "";
		}
		View dialogView = getLayoutInflater().inflate( R.layout.f0010_signup_text_dialog1, null );
		final LDAlertDialog dialog = new LDAlertDialog();
		EditText edit = (EditText) dialogView.findViewById( R.id.nosign_edittext );
		final TextView limitView = (TextView) dialogView.findViewById( R.id.signup_text_limit_text );
		limitView.setText( String.valueOf( API_GUILD_RECRUIT_MESSAGE_LENGTH - meaasge.length() ) );
		edit.setText( meaasge );
		edit.setMinLines( 5 );
		// The length filter caps input at the same 140 characters the counter counts down from.
		edit.setFilters( new InputFilter[] {new InputFilter.LengthFilter( API_GUILD_RECRUIT_MESSAGE_LENGTH )} );
		edit.addTextChangedListener( new DialogTextWatcher( dialog, new TextWatcherCallback() {

			@Override
			public void onChange(CharSequence s) {
				// Each edit stores the text as the result, disables confirming when the text is
				// empty and updates the remaining count.
				dialog.setResultData( "message", s );
				dialog.setEnabled( s.length() >= 1 );
				limitView.setText( String.valueOf( API_GUILD_RECRUIT_MESSAGE_LENGTH - s.length() ) );
			}
		} ) );
		// Preset so that confirming without typing returns the existing text.
		dialog.setResultData( "message", edit.getText() );
		dialog.showLayoutDialog( LDTabGuildRecruit.this, R.string.recruit_w_recruit_message, (ViewGroup) dialogView, 0, R.string.button_decide, dialogCallback, REQUEST_RECRUIT_MESSAGE );
		// The TextView passed in becomes "view", which REQUEST_RECRUIT_MESSAGE updates with the
		// confirmed text.
		dialog.setResultData( "view", view );
		dialog.setEnabled( edit.length() >= 1 );
	}

	/**
	 * 申請ボタンが押された
	 */
	final void showApplyInfo(JsonNode guild) {
		// Line breaks in the guild name become spaces for the dialog title and the formatted
		// comment.
		String guildName = guild.path( "name" ).getTextValue().replace( '\n', ' ' );
		View guildProfile = getLayoutInflater().inflate( R.layout.f0010_guild_info_f_dialog, null );
		LDNetworkImageView castleImage = (LDNetworkImageView) guildProfile.findViewById( R.id.recruit_badge );
		castleImage.setImageUrl( guild.path( "castleImage" ).getTextValue() );
		LDThemedDialog dialog = new LDThemedDialog( this );
		dialog.setResultData( "guildId", String.valueOf( guild.path( "id" ).getIntValue() ) );
		// Guilds flagged is_tutorial_user get a different comment text and a send button instead
		// of apply; both lead to REQUEST_APPLY.
		if ( guild.path( "is_tutorial_user" ).getBooleanValue() ) {
			((TextView) guildProfile.findViewById( R.id.guild_player_profile_comment )).setText( String.format( getResourceString( R.string.guild_info_comment_maintenance_show ), guildName ) );
			dialog.showLayout( guildName, guildProfile, 0, R.string.button_send, true, dialogCallback, REQUEST_APPLY );
		}
		else {
			((TextView) guildProfile.findViewById( R.id.guild_player_profile_comment )).setText( String.format( getResourceString( R.string.guild_info_comment_guild_show ), guildName ) );
			dialog.showLayout( guildName, guildProfile, 0, R.string.button_apply, true, dialogCallback, REQUEST_APPLY );
		}
	}

	/**
	 * 申請を送った
	 */
	final void showApplySuccess(JsonNode guild) {
		LDThemedDialog dialog = new LDThemedDialog( LDTabGuildRecruit.this );
		View successView = getLayoutInflater().inflate( R.layout.f0010_guild_info_g_dialog, null);

		// For the GLOBAL release target, the title is built as the resource text, a space, the
		// name and "!". Other targets use the resource as a format string with the name.
		if ( LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL ) {
			String tmpStr = getResourceString(R.string.guild_info_title_apply_success) + " " + guild.path( "name" ).getTextValue().replace( '\n', ' ' ) + "!";
			((TextView) successView.findViewById( R.id.recruit_title )).setText( tmpStr );
		} else {
			((TextView) successView.findViewById( R.id.recruit_title )).setText( String.format( getResourceString( R.string.guild_info_title_apply_success ), guild.path( "name" ).getTextValue().replace( '\n', ' ' ) ) );
		}

		// Only for is_tutorial_user guilds does confirming lead to REQUEST_APPLY_AUTO; otherwise
		// the dialog has no callback.
		if ( guild.path( "is_tutorial_user" ).getBooleanValue() ) {
			dialog.showSingleButtonLayout( getResourceString(R.string.purchase_success_process), successView, R.string.menu_w_data_transferer_edit, false, dialogCallback, REQUEST_APPLY_AUTO );
		}
		else {
			dialog.showSingleButtonLayout( getResourceString(R.string.purchase_success_process), successView, R.string.menu_w_data_transferer_edit, true, null, 0 );
		}
	}

	/**
	 * Adapter over the guild JsonNode objects from showGuilds; rows are inflated with the
	 * activity's inflater and clicks go to the activity's clickListener.
	 */
	static class RecruitAdapter extends ArrayAdapter implements Cleanable {

		private int layoutId;
		final LDTabGuildRecruit recruit;

		/**
		 * コンストラクタ
		 * @param context
		 * @param textViewResourceId
		 * @param objects
		 */
		public RecruitAdapter(LDTabGuildRecruit recruit, LDActivity context, int textViewResourceId, List objects, List castles) {
			super( context, textViewResourceId, objects );
			this.recruit = recruit;
			layoutId = textViewResourceId;
		}

		/**
		 * Uses the view-holder pattern: a new row stores its holder as its tag and a recycled row
		 * reuses it. Every field, tag and listener is reset on each call, because a recycled row
		 * may have shown another guild.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LDTabGuildRecruit.RecruitAdapter.ViewHolder holder;
			if ( convertView == null ) {
				convertView = recruit.getLayoutInflater().inflate( layoutId, null );
				holder = new LDTabGuildRecruit.RecruitAdapter.ViewHolder( this );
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
				holder = (LDTabGuildRecruit.RecruitAdapter.ViewHolder) convertView.getTag();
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
			// These tags are what the click listener reads: the guild id for the badge case and
			// the whole guild node for the apply case.
			holder.img.setTag( R.id.recruit_tag_command, id );
			holder.apply.setTag( R.id.recruit_tag_dialog, guild );
			// For the player's own guild the apply button is hidden and the badge listener is
			// cleared, so neither can be used on that row.
			holder.apply.setVisibility( guild.path( "isMyGuild" ).getBooleanValue() ? View.GONE : View.VISIBLE );
			holder.img.setOnClickListener( guild.path( "isMyGuild" ).getBooleanValue() ? null : recruit.clickListener );
			holder.apply.setOnClickListener( recruit.clickListener );
			return convertView;
		}

		/**
		 * Nothing is held that needs releasing.
		 */
		public void cleanup() {
		}

		/**
		 * Caches one row's child views so getView avoids repeated findViewById calls on recycled
		 * rows.
		 */
		@SuppressWarnings("synthetic-access")
		static class ViewHolder {
			Button apply;
			TextView message;
			TextView style;
			TextView recruit;
			TextView posted;
			TextView members;
			TextView level;
			TextView name;
			LDNetworkImageView img;
			/**
			 * Reference to the adapter that created this holder.
			 */
			final RecruitAdapter adapter;
			ViewHolder( RecruitAdapter adapter){
				this.adapter = adapter;
			}
		}
	}
}
