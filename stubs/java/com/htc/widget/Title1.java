/*
 * Stand-in for the device framework's Title1 title bar (the device is not rebuilt here): a plain
 * layout; the app's layouts put the text views it looks up inside it.
 */
package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Title1 extends FrameLayout {

    public Title1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
