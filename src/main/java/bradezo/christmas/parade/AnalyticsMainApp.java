package bradezo.christmas.parade;

import androidx.multidex.MultiDexApplication;

import state.ActivityTracker;

/**
 * Application class that registers the ActivityTracker lifecycle callbacks.
 */
public class AnalyticsMainApp extends MultiDexApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Registered once per process, so every activity created afterwards reports its lifecycle
        // to the tracker.
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
