/*
 * Checks in Robolectric that the manifest's launcher activity is Open, that the Application is
 * AnalyticsMainApp, and that Open shows ten category buttons with the expected pictures. The
 * launch helper is the entry point that the other test classes build on.
 */
package bradezo.christmas.parade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    /** Starts the manifest's launcher activity as the host does, after the Application. */
    static ActivityController<Open> launch()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager tests the manifest's launcher
        // entry instead of naming Open directly.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Open.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Open.class, intent).setup();
    }

    @Test
    public void openShowsTenCategoryButtonsWithTheirPictures()
    {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsMainApp);
        Open open = launch().get();
        ViewGroup screen = open.findViewById(R.id.open_screen);
        int[] pictures = {R.drawable.snowman14, R.drawable.santa10, R.drawable.gnome12, R.drawable.house1,
                R.drawable.fairy1, R.drawable.elf13, R.drawable.cat10, R.drawable.dog13, R.drawable.girl16,
                R.drawable.tree20};
        assertEquals(10, screen.getChildCount());
        for (int i = 0; i < 10; i++)
        {
            Button button = (Button) screen.getChildAt(i);
            // getCreatedFromResId gives the drawable resource that the background was made from,
            // so the comparison is by resource id, not by pixels.
            assertEquals(pictures[i], shadowOf(button.getBackground()).getCreatedFromResId());
        }
    }
}
