/*
 * Stand-in for the device framework's TabSwitchActivity (the device is not rebuilt here): an
 * activity that runs one child activity per tab of its TabSwitchHost, as an activity group does,
 * and that loads the device's resource package (built from stubs/res, package id 0x02) so that the
 * resource numbers the app names resolve.
 */
package com.htc.widget;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class TabSwitchActivity extends Activity {
    /** The device's "OK" string: answered once the device resources are loaded. */
    private static final int DEVICE_RESOURCE_PROBE = 0x0208013e;

    private final Instrumentation mInstrumentation = new Instrumentation();
    private final Map<String, Activity> mChildren = new HashMap<String, Activity>();
    private Activity mCurrentActivity;
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDeviceResources();
    }

    private void loadDeviceResources() {
        try {
            getResources().getResourceName(DEVICE_RESOURCE_PROBE);
        } catch (Resources.NotFoundException e) {
            try {
                getAssets().addAssetPath(new File(
                        TabSwitchActivity.class.getResource("/device-res.apk").toURI()).getPath());
            } catch (URISyntaxException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    public TabSwitchHost getTabHost() {
        return (TabSwitchHost) findViewById(android.R.id.tabhost);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** Called by the host when a tab indicator is touched, before the tab switches. */
    public void onTabTouchDown() {
    }

    /**
     * Makes the child of the tag current, creating it from the intent the first time, and returns
     * its window's view for the host to show. The child is resumed when this activity is.
     */
    View switchToChild(String tag, Intent intent) {
        if (mCurrentActivity != null && mResumed) {
            mInstrumentation.callActivityOnPause(mCurrentActivity);
        }
        Activity child = mChildren.get(tag);
        if (child == null) {
            child = createChild(tag, intent);
            mChildren.put(tag, child);
        }
        mCurrentActivity = child;
        if (mResumed) {
            mInstrumentation.callActivityOnResume(child);
        }
        return child.getWindow().getDecorView();
    }

    private Activity createChild(String tag, Intent intent) {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(intent.getComponent(), 0);
            Activity child = mInstrumentation.newActivity(
                    Class.forName(intent.getComponent().getClassName()), this, new Binder(),
                    getApplication(), intent, info, info.loadLabel(getPackageManager()), this, tag,
                    null);
            setParentOnHost(child);
            mInstrumentation.callActivityOnCreate(child, null);
            mInstrumentation.callActivityOnStart(child);
            return child;
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start tab " + tag, e);
        }
    }

    /**
     * Robolectric's Activity shadow answers getParent() from a field of its own, which attach does
     * not set: the shadow is told the parent here. Outside Robolectric the attached parent stands.
     */
    private void setParentOnHost(Activity child) throws ReflectiveOperationException {
        Class<?> shadow;
        try {
            shadow = Class.forName("org.robolectric.shadow.api.Shadow");
        } catch (ClassNotFoundException e) {
            return;
        }
        Object shadowActivity = shadow.getMethod("extract", Object.class).invoke(null, child);
        shadowActivity.getClass().getMethod("setParent", Activity.class).invoke(shadowActivity, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (mCurrentActivity != null) {
            mInstrumentation.callActivityOnResume(mCurrentActivity);
        }
    }

    @Override
    protected void onPause() {
        if (mCurrentActivity != null) {
            mInstrumentation.callActivityOnPause(mCurrentActivity);
        }
        mResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (Activity child : mChildren.values()) {
            mInstrumentation.callActivityOnDestroy(child);
        }
        mChildren.clear();
        mCurrentActivity = null;
        super.onDestroy();
    }
}
