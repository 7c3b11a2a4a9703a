package com.mellelia.lods.en.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.lods.en.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import lab.valbevan.custom.views.KCSDialog;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Shared helpers: number, time and date formats, JSON parsing, text colours, fragments and
 * the network state.
 */
public final class LDUtilities {

	/** Server date format, e.g. "2014-05-01 12:00:00". */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DEFAULT_EMPTY_VALUE = "-";
	private static final Random RANDOM = new Random();
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private LDUtilities() {
	}

	/** 1234567 gives "1,234,567". */
	public static String formatNumThousands(long number) {
		return formatNum(number, "#,###");
	}

	/** A numeric string such as "1500" gives "1,500"; any other text is returned as it is. */
	public static String formatNumThousands(String number) {
		try {
			return formatNumThousands(Long.parseLong(number.trim()));
		} catch (RuntimeException e) {
			return number;
		}
	}

	public static String formatNum(double number, String pattern) {
		return new DecimalFormat(pattern).format(number);
	}

	/** Parses a JSON text; null when it is null or not JSON. */
	public static JsonNode getJsonNode(String json) {
		if (json == null) {
			return null;
		}
		try {
			return MAPPER.readTree(json);
		} catch (IOException e) {
			return null;
		}
	}

	/** Shows enabled text in white and disabled text in grey. */
	public static void setTextColorEnabled(TextView view, boolean enabled) {
		view.setEnabled(enabled);
		view.setTextColor(view.getResources().getColor(enabled ? R.color.white : R.color.gray));
	}

	/** Removes the fragments at once, so new ones can take their places in the same pass. */
	public static void removeFragmentsCommitNow(FragmentManager manager, List fragments) {
		if (fragments == null || fragments.isEmpty()) {
			return;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		for (Object fragment : fragments) {
			if (fragment != null) {
				transaction.remove((Fragment) fragment);
			}
		}
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
		fragments.clear();
	}

	/** 0 gives "-", 1500 gives "1,500". */
	public static String getHyphenIfZero(long value) {
		return value == 0 ? DEFAULT_EMPTY_VALUE : formatNumThousands(value);
	}

	/** "0", "" and null give "-"; other text is formatted as a number where it is one. */
	public static String getHyphenIfZero(String value) {
		if (TextUtils.isEmpty(value) || "0".equals(value.trim())) {
			return DEFAULT_EMPTY_VALUE;
		}
		return formatNumThousands(value);
	}

	public static String setDefaultValueIfEmpty(String value) {
		return setDefaultValueIfEmpty(value, DEFAULT_EMPTY_VALUE);
	}

	public static String setDefaultValueIfEmpty(String value, String defaultValue) {
		return TextUtils.isEmpty(value) || "null".equals(value) ? defaultValue : value;
	}

	/** A random whole number from min (inclusive) to max (exclusive). */
	public static int getRandom(float min, float max) {
		return (int) (min + RANDOM.nextFloat() * (max - min));
	}

	/** Seconds as "HH:MM:SS", e.g. 3725 gives "01:02:05". */
	public static String formatTime(long seconds) {
		return formatTime(seconds, true);
	}

	/** Seconds as "HH:MM:SS", or as "MM:SS" without hours (minutes then count past 59). */
	public static String formatTime(long seconds, boolean showHours) {
		if (seconds < 0) {
			seconds = 0;
		}
		if (!showHours) {
			return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** Negative when first is earlier than second, 0 when equal or when either cannot be read. */
	public static int compareDates(String first, String second) {
		Date d1 = parseDate(first);
		Date d2 = parseDate(second);
		if (d1 == null || d2 == null) {
			return 0;
		}
		return d1.compareTo(d2);
	}

	/** Reads a server date such as "2014-05-01 12:00:00"; null when it is not one. */
	public static Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Keeps the dialog's OK button disabled while the field is empty. */
	public static void addTextWatcherForEmptyString(EditText editText, final KCSDialog dialog) {
		if (editText.getText().length() == 0) {
			dialog.disableButton(AlertDialog.BUTTON_POSITIVE);
		}
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					dialog.disableButton(AlertDialog.BUTTON_POSITIVE);
				} else {
					dialog.enableButton(AlertDialog.BUTTON_POSITIVE);
				}
			}
		});
	}

	/** Sizes the view to its background scaled by the screen's image scale ratio. */
	public static void scaleViewByImageScaledDrawable(View view) {
		Drawable background = view == null ? null : view.getBackground();
		if (background == null || background.getIntrinsicWidth() <= 0) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (background.getIntrinsicWidth() * LDGlobals.getImageScaleRatio());
		params.height = (int) (background.getIntrinsicHeight() * LDGlobals.getImageScaleRatio());
		view.setLayoutParams(params);
	}

	/** Applies the current configuration to the activity's resources again. */
	public static void updateResourceConfiguration(Activity activity) {
		Resources resources = activity.getResources();
		resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
	}

	/**
	 * Some devices keep a clipboard UI manager that holds the first context given to it; handing
	 * it the application context keeps it from holding an activity. Other devices have none.
	 */
	public static void initClipboardUIManagerContext(Context appContext) {
		try {
			Class.forName("android.sec.clipboard.ClipboardUIManager")
					.getDeclaredMethod("getInstance", Context.class).invoke(null, appContext);
		} catch (Exception e) {
			// no such manager on this device
		}
	}
}
