package ads;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad network's SDK, which is not part of this program: it never has an ad to
 * show, so nothing is ever shown.
 */
public class Interstitials
{
    public static void initialize(Context context, String gameId) {}

    public static boolean isReady(String placement)
    {
        return false;
    }

    public static void show(Activity activity, String placement) {}
}
