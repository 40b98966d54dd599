/*
 * Stand-in for the device framework's HtcQuickLookupWebView (the device is not rebuilt here): a
 * WebView that shows an embedded title bar at its top and scrolls the page by a vertical offset.
 * There is no renderer here, so the page's header and table rects are empty, and text reflow, the
 * title shadow and text selection have nothing to act on.
 */
package android.webkit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

public class HtcQuickLookupWebView extends WebView {
    private View mEmbeddedTitleBar;

    public HtcQuickLookupWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmbeddedTitleBar(View titleBar) {
        if (mEmbeddedTitleBar != null) {
            removeView(mEmbeddedTitleBar);
        }
        mEmbeddedTitleBar = titleBar;
        if (titleBar != null) {
            addView(titleBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
        }
    }

    public void setVerticalOffset(int offset) {
        scrollTo(getScrollX(), offset);
    }

    public Rect getHeaderRect() {
        return new Rect();
    }

    public Rect getTableRect() {
        return new Rect();
    }

    public void setTextReflowProp(float ratio) {
    }

    public void setTitleShadow(Drawable shadow) {
    }

    public void selectionDone() {
    }
}
