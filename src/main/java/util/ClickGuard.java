package util;

import android.app.Activity;
import android.os.SystemClock;

import ads.Interstitials;

/**
 * The one-second click window shared by the screens, and the interstitial ad.
 */
public class ClickGuard
{
    /** When the last accepted click came, in SystemClock.elapsedRealtime() milliseconds. */
    public static long lastClickTime;

    /**
     * Starts the one-second window in which Start ignores clicks.
     */
    public static void blockClicks(Activity activity)
    {
        lastClickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Asks the ad network for the interstitial of this placement and shows it when it has one and
     * none has been shown yet.
     */
    public static void loadInterstitial(Activity activity, String placement, String gameId, Boolean shown)
    {
        Interstitials.initialize(activity, gameId);
        if (!shown && Interstitials.isReady(placement))
        {
            Interstitials.show(activity, placement);
        }
    }
}
