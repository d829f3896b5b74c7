/*
 * Counts the activities that are started by using the lifecycle callbacks, and copies whether any
 * are started into AdConfig.inForeground. Only the start and stop callbacks do anything; the
 * others are empty.
 */
package state;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import util.AdConfig;

/**
 * Counts the app's started activities, so that the app is in the foreground while one is started.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks
{
    private static int started;

    public static boolean isForeground()
    {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        started++;
        AdConfig.inForeground = true;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        started--;
        // This is recounted rather than set to false. When one activity starts before the previous
        // one stops, the count goes 1, 2, 1, and the app stays in the foreground.
        AdConfig.inForeground = isForeground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
