/*
 * Fills the safe chest screen from a JSON response: the user's protected points, the current chest
 * level and its point capacity, and, when a next level exists, that level's capacity. Nothing is
 * changed when the object is null.
 */
package com.mellelia.lods.en.api;

import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;

import org.json.JSONObject;

public class LDAPISafeChestFunction {


	public static void setProtectedSafeChest(LDActivity activity, JSONObject jsonObject)
	{

		if (jsonObject != null) {

			// optString gives an empty string for a missing key, so absent values show as blank
			// text, and the level label shows as "Lv.".
			boolean isNextLevel = jsonObject.optBoolean("isNextLevel");
			JSONObject safeChest = jsonObject.optJSONObject("currentLevelSafeChest");
			JSONObject user = jsonObject.optJSONObject("user");
			//originally from user's PP.
			((LDTextViewBold) activity.findViewById(R.id.text_top_view_protected_point)).setText(user.optString("protected_point"));
			((LDTextViewBold) activity.findViewById(R.id.textview_current_protected_point)).setText(safeChest.optString("max_num_of_point"));
			((TextView) activity.findViewById(R.id.textview_current_level)).setText("Lv." + safeChest.optString("level"));
			((TextView) activity.findViewById(R.id.txt_desc_safe_your_pp)).setText(safeChest.optString("max_num_of_point"));

			//if next level is available only Safe point change.
			if (isNextLevel) {
				// The next level's capacity is shown only when isNextLevel is true; otherwise the
				// view keeps its previous text.
				JSONObject safeChestNext = jsonObject.optJSONObject("nextLevelSafeChest");
				((TextView) activity.findViewById(R.id.deficient_protected_point)).setText("" + safeChestNext.optString("max_num_of_point"));
			}
		}
    }
}
