/*
 * Fills a new DisplayMetrics from the window manager's default display, so callers get the
 * screen's size and density from one call.
 */
package util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil
{
    /**
     * The metrics of the window manager's display.
     */
    public static DisplayMetrics getMetrics(WindowManager windowManager)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
