package com.mellelia.lods.en.custom.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.mellelia.lods.en.utils.OnControlledClickListener;

/**
 * A simplified number picker that offers its values in a dialog list.
 */
public class LDNumberPicker extends LDTextView {
    private int mValue;
    private SortOrder mSortOrder;
    private int mMaxValue;
    /**
     * One builder is reused; each click shows a new dialog with the items set by the last
     * buildDialogList.
     */
    AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(getContext());

    public LDNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View view) {
                mDialogBuilder.show();
            }
        });
        // Order must be set before setMaxValue, because the list is built then and keeps that
        // order until the max changes.
        setSortOrder(SortOrder.ASCENDING);
        setMaxValue(1);
        // mValue starts at 0, so this call always sets the text to "1".
        setValue(1);
    }

    OnValueSelectedListener mOnValueSelectedListener;
    /**
     * Sets the listener to be notified when a value is selected from the list.
     * @param onValueChangedListener The listener.
     */
    public void setOnValueSelectedListener(OnValueSelectedListener onValueChangedListener) {
        mOnValueSelectedListener = onValueChangedListener;
    }

    /**
     * Sets the current value of this NumberPicker.
     * @param value The current value.
     */
    public void setValue(int value) {
        // Text is updated only when the value changes.
        if (mValue != value) {
            mValue = value;
            setText(String.valueOf(value));
        }
    }

    /**
     * @return The current value.
     */
    public int getValue() {
        return mValue;
    }

    /**
     * Sets the value ordering.
     * @param sortOrder The sort order.
     */
    public void setSortOrder(SortOrder sortOrder) {
        mSortOrder = sortOrder;
    }

    /**
     * Sets the max value of the picker.
     * @param maxValue The max value.
     */
    public void setMaxValue(int maxValue) {
        if (maxValue < 1) {
            throw new IllegalArgumentException("Max value must be greater than zero.");
        }
        // Setting the same max does not rebuild the list, so a changed sort order is not applied.
        if (mMaxValue != maxValue) {
            mMaxValue = maxValue;
            buildDialogList(mMaxValue, mSortOrder);
        }
    }

    private void buildDialogList(int maxValue, SortOrder sortOrder) {
        // Example: maxValue 3 gives 1, 2, 3 ascending or 3, 2, 1 descending.
        final int[] values = new int[maxValue];
        final String[] strValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            if (sortOrder == SortOrder.ASCENDING) {
                values[i] = i + 1;
            } else {
                values[i] = (values.length - i);
            }
            strValues[i] = String.valueOf(values[i]);
        }
        mDialogBuilder.setItems(strValues, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // The listener is notified even when the chosen value equals the current one.
                setValue(values[i]);
                dialog.dismiss();
                if (mOnValueSelectedListener != null) {
                    mOnValueSelectedListener.onValueSelected(values[i]);
                }
            }
        });
    }

    /**
     * Listener notified when a value is selected.
     */
    public interface OnValueSelectedListener {

        /**
         * Called upon a value selected.
         * @param value The new selected value.
         */
        public void onValueSelected(int value);
    }

    /**
     * Order of the values in the dialog list.
     */
    public enum SortOrder {
        ASCENDING, DESCENDING
    }
}
