/*
 * Stand-in for the device framework's HtcSpinner (the device is not rebuilt here): a Spinner that
 * reports selections to an HtcAdapterView.OnItemSelectedListener.
 */
package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

public class HtcSpinner extends HtcAdapterView<SpinnerAdapter> {

    public HtcSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(final HtcAdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(HtcSpinner.this, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(HtcSpinner.this);
            }
        });
    }
}
