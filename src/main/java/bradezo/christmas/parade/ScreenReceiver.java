package bradezo.christmas.parade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the screen state for BackgroundSoundService, which registers it while it runs.
 */
public class ScreenReceiver extends BroadcastReceiver
{
    public static boolean screenOn = true;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
        {
            screenOn = false;
        }
        else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
        {
            screenOn = true;
        }
    }
}
