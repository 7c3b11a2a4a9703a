/*
 * Opens debug dialogs that switch the API destination held by LDGlobals and then notify the caller
 * through a listener. It also reads and writes the memory read-out flag in shared preferences
 * under one key.
 */
package com.mellelia.lods.en.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mellelia.lods.en.utils.LDGlobals.DestServer;

/**
 * Debug-mode tools: choosing the API server and the memory read-out setting.
 */
public final class DebugUtil {

	private static final String KEY_DISPLAY_MEMORY_INFO = "display_memory_info";

	public interface OnSelectDestServerListener {
		void onSelectServer();
	}

	private DebugUtil() {
	}

	/** Lists the servers; the chosen one becomes the destination and the listener is called. */
	public static void openChangeDestServerPopup(Activity activity, final OnSelectDestServerListener listener) {
		final DestServer[] servers = DestServer.values();
		String[] names = new String[servers.length];
		for (int i = 0; i < servers.length; i++) {
			// Item i of the dialog is constant i of values(), so the click index maps straight
			// back into servers.
			names[i] = servers[i].name();
		}
		// Not cancelable: the back key cannot dismiss the list, so the user must pick a server.
		new AlertDialog.Builder(activity).setTitle("destination server").setCancelable(false)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The server is set before the listener runs, so the listener already sees
						// the new destination.
						LDGlobals.setDestServer(servers[which]);
						if (listener != null) {
							listener.onSelectServer();
						}
					}
				}).show();
	}

	/** Asks for the address the OTHER destination uses and selects it. */
	public static void openSetOtherDestServerPopup(Activity activity, final OnSelectDestServerListener listener) {
		final EditText input = new EditText(activity);
		input.setText(LDGlobals.getOtherDestPath());
		new AlertDialog.Builder(activity).setTitle("other destination server").setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is stored as typed, with no trimming or check, and the path is
						// set before OTHER is selected. Cancel changes nothing.
						LDGlobals.setOtherDestPath(input.getText().toString());
						LDGlobals.setDestServer(DestServer.OTHER);
						if (listener != null) {
							listener.onSelectServer();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public static boolean isDisplayMemoryInfo() {
		// Returns false when the key has never been written.
		return LDSharedPref.getBooleanSharedPref(LDGlobals.getContext(), KEY_DISPLAY_MEMORY_INFO, false);
	}

	public static void setDisplayMemoryInfo(boolean display) {
		LDSharedPref.setSingleSharedPref(LDGlobals.getContext(), KEY_DISPLAY_MEMORY_INFO, display);
	}
}
