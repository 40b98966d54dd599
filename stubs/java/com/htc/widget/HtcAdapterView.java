/*
 * Stand-in for the device framework's HtcAdapterView (the device is not rebuilt here). Here it is a
 * Spinner, so that HtcSpinner can hand itself to the listener as the parent view.
 */
package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;

public abstract class HtcAdapterView<T extends Adapter> extends Spinner {

    public interface OnItemSelectedListener {
        void onItemSelected(HtcAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(HtcAdapterView<?> parent);
    }

    public HtcAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
