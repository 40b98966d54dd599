/*
 * Stand-in for the device framework's TabSwitchHost (the device is not rebuilt here): a bar of tab
 * indicators over a content frame. The first tab added becomes current; touching an indicator calls
 * the activity's onTabTouchDown and clicking it switches the tab. Each tab's content is a child
 * activity of the TabSwitchActivity that holds this host.
 */
package com.htc.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab switching runs through setCurrentTab. It does nothing if the index is already current.
 * Otherwise it asks the holding TabSwitchActivity (the view's context) for the tag's child window
 * view and makes that view the content frame's only child. It then marks only that tab's indicator
 * as selected, records the index and passes the tag to any listener. mCurrentTab stays -1 until
 * the first addTab, and each indicator's click switches to the index its tab was added at.
 */
public class TabSwitchHost extends LinearLayout {
    private final LinearLayout mTabBar;
    private final FrameLayout mContent;
    private final List<TabSpec> mTabs = new ArrayList<TabSpec>();
    private int mCurrentTab = -1;
    private OnTabChangeListener mOnTabChangeListener;

    public interface OnTabChangeListener {
        void onTabChanged(String tabId);
    }

    public class TabSpec {
        private final String mTag;
        private Intent mIntent;
        private View mIndicator;

        TabSpec(String tag) {
            mTag = tag;
        }

        public TabSpec setIndicator(CharSequence label, Drawable icon, Drawable selectedIcon,
                Drawable pressedIcon) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, pressedIcon);
            states.addState(new int[] {android.R.attr.state_selected}, selectedIcon);
            states.addState(new int[0], icon);
            TextView indicator = new TextView(getContext());
            indicator.setText(label);
            indicator.setGravity(Gravity.CENTER);
            indicator.setCompoundDrawablesWithIntrinsicBounds(null, states, null, null);
            mIndicator = indicator;
            return this;
        }

        public TabSpec setContent(Intent intent) {
            mIntent = intent;
            return this;
        }
    }

    public TabSwitchHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabBar = new LinearLayout(context);
        mTabBar.setId(android.R.id.tabs);
        addView(mTabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent = new FrameLayout(context);
        mContent.setId(android.R.id.tabcontent);
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public TabSpec newTabSpec(String tag) {
        return new TabSpec(tag);
    }

    public void addTab(TabSpec spec) {
        final int index = mTabs.size();
        mTabs.add(spec);
        View indicator = spec.mIndicator;
        indicator.setTag(spec.mTag);
        indicator.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity().onTabTouchDown();
                }
                return false;
            }
        });
        indicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
        mTabBar.addView(indicator, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (mCurrentTab == -1) {
            setCurrentTab(index);
        }
    }

    private TabSwitchActivity activity() {
        return (TabSwitchActivity) getContext();
    }

    private void setCurrentTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        TabSpec spec = mTabs.get(index);
        View content = activity().switchToChild(spec.mTag, spec.mIntent);
        mContent.removeAllViews();
        mContent.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (TabSpec tab : mTabs) {
            tab.mIndicator.setSelected(tab == spec);
        }
        mCurrentTab = index;
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(spec.mTag);
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public String getCurrentTabTag() {
        return mCurrentTab == -1 ? null : mTabs.get(mCurrentTab).mTag;
    }

    public void setOnTabChangedListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }
}
