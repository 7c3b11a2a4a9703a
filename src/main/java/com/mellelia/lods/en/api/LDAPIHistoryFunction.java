/*
 * Turns the "histories" array of a server response into a list of maps holding each entry's
 * "detail" and "pay_time" text, or returns null when the response itself is null.
 */
package com.mellelia.lods.en.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class LDAPIHistoryFunction {
	public static List list(JsonNode data) {

		final List<Map<String, String>> histories = new ArrayList<Map<String, String>>();
		if (data == null) {
			return null;
		}

		final JsonNode jsonHistories = data.path("histories");
		Iterator<JsonNode> histroyItera = jsonHistories.getElements();
		while (histroyItera.hasNext()) {
			Map<String, String> map = new HashMap<String, String>();
			JsonNode jnode = histroyItera.next();
			// String.valueOf on a missing or non-text field yields the text "null", so every map
			// always has both keys.
			map.put("detail", String.valueOf(jnode.path("detail").getTextValue()));
			map.put("pay_time", String.valueOf(jnode.path("pay_time").getTextValue()));

			histories.add(map);

		}
		return histories;
	}
}
