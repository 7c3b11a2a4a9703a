package com.mellelia.lods.en.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static helpers over SharedPreferences. getMyId, getSharedPref and getSharedPrefEditor use the
 * single PREFERENCES_KEY file. The set, get and remove helpers below use a file named after the
 * key itself, so one family does not see values written by the other.
 */
public class LDSharedPref {
	/**
	 * This is not final, so reassigning it changes which file the three shared-file helpers open.
	 */
	public static String PREFERENCES_KEY = "LOD";
	public static final String TAG_THIS_VERSION_FIRST_RUN = "first_run_this_version"; 
	public static final String TAG_PERSON_ID = "id";
	public static final String TAG_GUILD_ID = "guild_id";
	public static final String TAG_GUILD_MASTER_ID = "master_id"; 
	public static final String TAG_OPENSOCIAL_PERSON_ID = "opensocial_id";
	public static final String TAG_LEVEL = "myLevel";
	public static final String TAG_WORKER_TUTORIAL_FLAG = "worker_tutorial_flag";
	public static final String TAG_SOUND_EFFECTS_ON = "sound_effects_on";
	public static final String TAG_BG_MUSIC_ON = "bg_music_on";
	public static final String TAG_NOTIFICATION_ON = "notification_on";
	public static final String SHOW_GUIDE = "guide";
	public static final String SHOW_GUIDE_GUILD = "guide_guild";
	public static final String GUILD_INVITE = "guild_invite";
	
	/**
	 * Get user ID
	 * @param aContext
	 * @return
	 */
	public static String getMyId(Context aContext){
		SharedPreferences pref = getSharedPref(aContext);
		// "id" equals TAG_PERSON_ID. An unset id returns "".
		return pref.getString("id", "");
	}
	
	public static SharedPreferences getSharedPref(Context aContext){
    	SharedPreferences pref = aContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    	return pref;
	}
	
	public static SharedPreferences.Editor getSharedPrefEditor(Context aContext){
    	SharedPreferences pref = aContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = pref.edit();
    	return editor;
	}
	
	/**
	 * Array of strings
	 * @param aContext context
	 * @param aTag key tag
	 * @param aValues array of strings
	 */
	public static void setStringArrayPref(Context aContext, String aTag, ArrayList<String> aValues){
    	// Every key lives in its own preferences file, named the same as the key.
    	SharedPreferences.Editor editor = aContext.getSharedPreferences(aTag, Context.MODE_PRIVATE).edit();
    	JSONArray array = new JSONArray();
    	
    	for (int i = 0; i < aValues.size(); i++) {
    		array.put(aValues.get(i));
    	}
    	// An empty list stores null, which removes the key, so the getter later returns an empty
    	// list.
    	if (!aValues.isEmpty()) {
    		editor.putString(aTag, array.toString());
    	}else{
    	editor.putString(aTag, null);
    	}
    	// commit writes synchronously and blocks the calling thread until the write finishes.
    	editor.commit();
	}
	
	/**
	 * Get string array
	 * @param aContext context
	 * @param aTag key tag
	 * @return array of values converted to list
	 */
	public static ArrayList getStringArrayPref(Context aContext, String aTag){
		SharedPreferences prefs = aContext.getSharedPreferences(aTag, Context.MODE_PRIVATE);
		// A missing key and malformed JSON both produce an empty list. A parse error is only
		// printed.
		String json = prefs.getString(aTag, null);
		ArrayList namesList = new ArrayList();
		if (json != null) {
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					namesList.add(array.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return namesList;
	}
	
	/**
	 * Shared preference where value is of type String.
	 * @param aContext Context
	 * @param aTag key name
	 * @param aValue value associated with key
	 */
	public static void setSingleSharedPref(Context aContext, String aTag, String aValue){
    	SharedPreferences.Editor editor = aContext.getSharedPreferences(aTag, Context.MODE_PRIVATE).edit();
    	editor.putString(aTag, aValue);
    	editor.commit();
	}
	
	/**
	 * Shared preference where value is of type int.
	 * @param aContext Context
	 * @param aTag key name
	 * @param aValue value associated with key
	 */
	public static void setSingleSharedPref(Context aContext, String aTag, int aValue){
    	// An int stored under a tag that once held a string, or the reverse, makes the other typed
    	// getter throw ClassCastException.
    	SharedPreferences.Editor editor = aContext.getSharedPreferences(aTag, Context.MODE_PRIVATE).edit();
    	editor.putInt(aTag, aValue);
    	editor.commit();
	}
	
	/**
	 * Shared preference where value is of type boolean.
	 * @param aContext Context
	 * @param aTag key name
	 * @param aValue value associated with key
	 */
	public static void setSingleSharedPref(Context aContext, String aTag, boolean aValue){
    	SharedPreferences.Editor editor = aContext.getSharedPreferences(aTag, Context.MODE_PRIVATE).edit();
    	editor.putBoolean(aTag, aValue);
    	editor.commit();
	}
	
	public static String getStringSharedPref(Context aContext, String aTag) {
		SharedPreferences pref = aContext.getSharedPreferences(aTag, Context.MODE_PRIVATE);
		// When the key is absent the default is the string "0", not "".
		return pref.getString(aTag, "0");
	}
	
	public static int getIntSharedPref(Context aContext, String aTag) {
		SharedPreferences pref = aContext.getSharedPreferences(aTag, Context.MODE_PRIVATE);
		// An unset key returns 0, which cannot be told apart from a stored 0.
		return pref.getInt(aTag, 0);
	}
	
	public static boolean getBooleanSharedPref(Context aContext, String aKey, boolean defVal) {
		SharedPreferences pref = aContext.getSharedPreferences(aKey, Context.MODE_PRIVATE);
		return pref.getBoolean(aKey, defVal);
	}
	
	public static void removeItem(Context aContext, String aTag) {
		SharedPreferences.Editor editor = aContext.getSharedPreferences(aTag, Context.MODE_PRIVATE).edit();
		editor.remove(aTag);
		editor.commit();
	}
}
