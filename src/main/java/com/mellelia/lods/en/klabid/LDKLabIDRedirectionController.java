/*
 * Activity that receives the deep link back from the authorization page and parses its query
 * string. It saves the returned code, retargets the same intent to the splash screen or the right
 * linking screen, then finishes itself.
 */
package com.mellelia.lods.en.klabid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mellelia.lods.en.LDSplash;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants.TutorialFlag;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class is used when user come back to the app via deep link
 * 
 */
public class LDKLabIDRedirectionController extends LDActivity {

  /**
   * Extras read by the linking screen: a flag marking the redirect and the returned state, which
   * it can check with isStateValid.
   */
  public static final String EXTRA_FROM_REDIRECT = "from_redirect";
  public static final String EXTRA_STATE = "extra_state";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    redirectIntent(getIntent());
  }

  private void redirectIntent(Intent intent) {
    Map<String, String> params = getQueryParameters(intent.getData());

    String code = params.get("code");
    String state = params.get("state");

    // Saved before routing; code is null when the link has no code parameter.
    LDKLabIDFunctions.saveAuthCode(this, code);

    // With no other activity below, the app restarts at the splash screen without the extras;
    // otherwise the existing screen is brought forward.
    if (isTaskRoot()) {
      intent.setClass(this, LDSplash.class);
    } else {
      // Tutorial screen only while the tutorial is incomplete and getAuthCode was last called from
      // it.
      if (TutorialFlag.getValue(LDUser.TUTORIAL_FLAG) != TutorialFlag.TUTORIAL_COMPLETED
          && LDKLabIDFunctions.redirectTo == LDKLabIDFunctions.LDPopTutorialKLabID) {
        intent.setClass(this, LDPopTutorialKLabID.class);
      } else {
        intent.setClass(this, LDTabMenuSettingsKLabID.class);
      }
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.putExtra(EXTRA_FROM_REDIRECT, true);
      intent.putExtra(EXTRA_STATE, state);
    }

    startActivity(intent);
    // Finished immediately, so this activity never stays in the back stack.
    finish();
  }

  private Map<String, String> getQueryParameters(Uri uri) {
    final String query = uri.getEncodedQuery();
    if (query == null) {
      return Collections.emptyMap();
    }

    final Map<String, String> params = new LinkedHashMap<String, String>();
    int start = 0;
    do {
      int next = query.indexOf('&', start);
      int end = next != -1 ? next : query.length();

      int separator = query.indexOf('=', start);
      // A '=' beyond the current '&' belongs to a later pair, so this pair has no value and maps
      // to "".
      if (separator > end || separator == -1) {
        separator = end;
      }

      final String name = query.substring(start, separator);
      final String value = separator < end ? query.substring(separator + 1, end) : "";
      params.put(Uri.decode(name), Uri.decode(value));

      // Example "code=abc&state=xyz": the first pass yields code→abc and start becomes 9; the
      // second yields state→xyz. A repeated name keeps its last value.
      start = end + 1;
    } while (start < query.length());

    return Collections.unmodifiableMap(params);
  }
}
