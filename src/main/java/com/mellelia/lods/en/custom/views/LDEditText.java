package com.mellelia.lods.en.custom.views;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.Cleanable;

import lab.valbevan.custom.views.KCSDialog;

import java.util.regex.Pattern;

public class LDEditText extends EditText implements Cleanable{
	private TextWatcher watcher;

	public LDEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Every instance starts with the number_string_filter pattern applied.
		addCharacterFilter(getResources().getString(R.string.number_string_filter));
	}

    /**
     * editBoxに文字列の制限をつける
     * @param max:制限したい文字数
     */
    public void setTextMaxLength(int max) {
    	// This replaces all InputFilters with only the length filter. The watcher-based character
    	// filter is not affected.
    	setFilters(new InputFilter[] {
	        new InputFilter.LengthFilter(max)
	    });
    }

	/**
	 * EditText にフィルタを適用する
	 * @param pattern
	 */
	public void addCharacterFilter(final String pattern) {
		// Only one character filter is active at a time, so the previous watcher is removed first.
		if(watcher != null )
			this.removeTextChangedListener(watcher);

		this.watcher = new TextWatcher() {
			private int changeStart;
			private int changeCount;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changeStart = start;
				changeCount = count;
			}

			@Override
			public void afterTextChanged(Editable editable) {

				String strEntered = editable.toString();
				int beginPos = strEntered.length() ;

				// Pattern.matches needs the whole text to match. The characters just inserted are
				// removed; when nothing was inserted, only the last character is removed.
				// Deleting inside afterTextChanged calls this watcher again, so text keeps
				// shrinking until it matches or is empty. For example, with a digits-only
				// pattern, typing "a" into "12" at position 1 leaves "12".
				if( beginPos > 0 && !Pattern.matches(pattern, strEntered) ) {
					if( changeCount > 0 && changeStart + changeCount <= beginPos ) {
						editable.delete(changeStart, changeStart + changeCount);
					} else {
						editable.delete(beginPos - 1, beginPos);
					}
				}
			}
		};

		this.addTextChangedListener(watcher);
	}

	public void removeCharacterFiler() {
		this.removeTextChangedListener(watcher);
	}

	/**
	 * EditTextに空欄の場合にOKボタンを無効とするフィルタを適用する
	 * @param dialog
	 */
	public void addTextWatcherForEmptyString(final KCSDialog dialog) {
        // This sets the initial state, because the watcher only reacts to later edits.
        // Whitespace-only text counts as non-empty.
        if (getEditableText().toString().equals("")) {
        	dialog.disableButton(AlertDialog.BUTTON_POSITIVE);
        }

        // This watcher is not stored, so cleanup() and removeCharacterFiler() do not remove it.
        addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					dialog.disableButton(AlertDialog.BUTTON_POSITIVE);
				} else {
					dialog.enableButton(AlertDialog.BUTTON_POSITIVE);
				}

			}
		});
	}
	@Override
	public void cleanup() {
		removeTextChangedListener(watcher);
		setBackgroundDrawable(null);
		setOnClickListener(null);
		watcher = null;
	}

}
