/*
 * Follows the path from Open's category buttons to Start's game menu. It checks the chosen
 * category and its pictures, the menu layout, the one-second click guard, sound settings kept in
 * preferences, and the progress each category loads. openCategory is the shared entry point, and
 * MemoryGameTest uses it too.
 */
package bradezo.christmas.parade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import bradezo.christmas.parade.memory.MemoryMain;

import state.AppState;
import util.ClickGuard;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpenStartTest
{
    /** Launches Open, taps the category's button and starts the Start that it opened. */
    static ActivityController<Start> openCategory(int category)
    {
        Open open = AppStartTest.launch().get();
        ((ViewGroup) open.findViewById(R.id.open_screen)).getChildAt(category).performClick();
        Intent intent = shadowOf(open).getNextStartedActivity();
        assertEquals(Start.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Start.class, intent).setup();
    }

    static int background(View view)
    {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Before
    public void clickWindowOver()
    {
        // Moves the last accepted click a full second into the past, so the first tap of a test is
        // not ignored because of a click left over in the shared static.
        ClickGuard.lastClickTime = SystemClock.elapsedRealtime() - 1000;
    }

    @Test
    public void thirdCategoryOpensTheMemoryLevels()
    {
        Start start = openCategory(2).get();
        assertEquals(2, AppState.currentSlot);
        // Category 2 has 72 pictures, starting at gnome1, which is as many as the pairs on the
        // 12x12 last Memory level.
        assertEquals(72, AppState.categoryFrames.get(2).size());
        assertEquals(R.drawable.gnome1, (int) AppState.categoryFrames.get(2).get(0));
        int width = start.getResources().getDisplayMetrics().widthPixels;

        View memory = start.findViewById(R.id.memory_button);
        assertEquals(View.VISIBLE, memory.getVisibility());
        assertEquals(R.drawable.button_memory, background(memory));
        // The Memory button is two thirds of the width wide and one third high. The division comes
        // first, so a 320-pixel screen gives 106*2 = 212, not 213.
        assertEquals(width / 3 * 2, memory.getLayoutParams().width);
        assertEquals(width / 3, memory.getLayoutParams().height);
        ViewGroup games = (ViewGroup) memory.getParent();
        // Every other game button beside Memory is GONE.
        for (int i = 1; i < games.getChildCount(); i++)
        {
            assertEquals(View.GONE, games.getChildAt(i).getVisibility());
        }
        // The win and fail pictures are loaded at half the screen width.
        assertEquals(width / 2, AppState.winBitmap.getWidth());
        assertEquals(width / 2, AppState.failBitmap.getHeight());

        memory.performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(levels.class.getName(), intent.getComponent().getClassName());
        // The Game extra carries the GameType ordinal that the level list receives.
        assertEquals(Start.GameType.MEMORY.ordinal(), intent.getIntExtra("Game", -1));
    }

    @Test
    public void secondTapWithinOneSecondIsIgnored()
    {
        Start start = openCategory(0).get();
        View memory = start.findViewById(R.id.memory_button);
        memory.performClick();
        // At 900 ms the second tap is still inside the one-second window and starts nothing. After
        // 200 ms more, 1100 ms in all, a tap works again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        memory.performClick();
        assertEquals(levels.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(start).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        memory.performClick();
        assertEquals(levels.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void soundSettingsSurviveANewStart()
    {
        ActivityController<Start> first = openCategory(0);
        // The effects toggle is saved to preferences at once. The music toggle is saved only once
        // Start goes through pause, stop and destroy.
        first.get().findViewById(R.id.sound).performClick();
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("EasterGamesGamesPrefs", 0);
        assertEquals(R.drawable.sound_off, background(first.get().findViewById(R.id.sound)));
        assertFalse(preferences.getBoolean("EffectIsOn", true));

        first.get().findViewById(R.id.music).performClick();
        assertTrue(preferences.getBoolean("SoundIsOn", true));
        first.pause().stop().destroy();
        assertFalse(preferences.getBoolean("SoundIsOn", true));

        // Setting the statics back to on shows that the next Start reads both settings back from
        // preferences and shows the off icons.
        AppState.soundOn = true;
        AppState.effectOn = true;
        Start second = openCategory(0).get();
        assertFalse(AppState.soundOn);
        assertFalse(AppState.effectOn);
        assertEquals(R.drawable.sound_off, background(second.findViewById(R.id.sound)));
        assertEquals(R.drawable.music_off, background(second.findViewById(R.id.music)));
    }

    @Test
    public void eachCategoryReadsItsOwnProgress()
    {
        // LastOpenLevel keys are per category, but the BestScoreLevel1 value is read back as
        // category 2's best score for level 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("EasterGamesGamesPrefs", 0).edit()
                .putInt("LastOpenLevel0", 4).putInt("LastOpenLevel2", 1).putInt("BestScoreLevel1", 3).commit();
        openCategory(0);
        assertEquals(4, MemoryMain.unlockedLevels[0]);
        openCategory(2);
        assertEquals(1, MemoryMain.unlockedLevels[2]);
        assertEquals(3, MemoryMain.bestScores[2][0]);
    }
}
