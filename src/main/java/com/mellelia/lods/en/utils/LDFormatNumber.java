package com.mellelia.lods.en.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a player id field as it is typed: digits only, in groups of three joined by '-', up to
 * nine digits, so "123456789" reads "123-456-789", the way player codes are written.
 */
public class LDFormatNumber implements TextWatcher {

	private static final int MAX_DIGITS = 9;
	private static final int GROUP = 3;

	private final EditText editText;
	private boolean formatting;

	public LDFormatNumber(EditText editText) {
		this.editText = editText;
		editText.addTextChangedListener(this);
	}

	/** "1234567" gives "123-456-7"; characters other than digits are dropped. */
	static String format(CharSequence text) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < text.length() && digits.length() < MAX_DIGITS; i++) {
			if (Character.isDigit(text.charAt(i))) {
				digits.append(text.charAt(i));
			}
		}
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % GROUP == 0) {
				formatted.append('-');
			}
			formatted.append(digits.charAt(i));
		}
		return formatted.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String formatted = format(s);
		if (!formatted.equals(s.toString())) {
			formatting = true;
			s.replace(0, s.length(), formatted);
			editText.setSelection(s.length());
			formatting = false;
		}
	}
}
