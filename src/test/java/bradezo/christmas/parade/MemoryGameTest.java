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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import bradezo.christmas.parade.memory.MemoryMain;

import m3.ClickGuard;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest
{
    ActivityController<levels> levelList;

    @Before
    public void clickWindowOver()
    {
        ClickGuard.lastClickTime = SystemClock.elapsedRealtime() - 1000;
    }

    /** Open, the category, Start's Memory button, then the level list that it opened. */
    ActivityController<levels> openLevels(int category)
    {
        Start start = OpenStartTest.openCategory(category).get();
        start.findViewById(R.id.memory_button).performClick();
        levelList = Robolectric.buildActivity(levels.class, shadowOf(start).getNextStartedActivity()).setup();
        return levelList;
    }

    static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View view, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    Button levelButton(int index)
    {
        return (Button) ((ViewGroup) levelList.get().findViewById(android.R.id.content)).findViewWithTag(index);
    }

    /** Taps level 1 in the list, starts the MemoryMain that it opened and waits for its board. */
    ActivityController<MemoryMain> playLevelOne()
    {
        touch(levelButton(0), 5, 5);
        Intent intent = shadowOf(levelList.get()).getNextStartedActivity();
        assertEquals(MemoryMain.class.getName(), intent.getComponent().getClassName());
        levelList.pause().stop();
        ActivityController<MemoryMain> game = Robolectric.buildActivity(MemoryMain.class, intent).setup();
        idle(1000);
        return game;
    }

    static void tapTile(MemoryMain game, int row, int col)
    {
        touch(game.findViewById(R.id.puzzle), col * MemoryMain.tileWidth + MemoryMain.tileWidth / 2f,
                MemoryMain.topOffset + row * MemoryMain.tileHeight + MemoryMain.tileHeight / 2f);
    }

    /** The {row, col} of the tiles in the 2 x 2 board, ordered so that each pair is side by side. */
    static int[][] tilesByPair()
    {
        int[][] tiles = new int[4][];
        int[] found = new int[2];
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++)
            {
                int face = MemoryMain.faceIndexes[r][c];
                tiles[face * 2 + found[face]++] = new int[] {r, c};
            }
        return tiles;
    }

    @Test
    public void levelListOpensOnlyTheOpenLevels()
    {
        openLevels(0);
        assertEquals("44", levelButton(43).getText().toString());
        assertNull(levelButton(44));
        touch(levelButton(1), 5, 5);
        assertNull(shadowOf(levelList.get()).getNextStartedActivity());

        MemoryMain.level = 5;
        playLevelOne();
        assertEquals(0, MemoryMain.level);
        assertEquals(2, MemoryMain.rows);
        assertEquals(2, MemoryMain.cols);
    }

    @Test
    public void mismatchTurnsBackAndCountsATry() throws InterruptedException
    {
        openLevels(0);
        MemoryMain game = playLevelOne().get();
        int[][] tiles = tilesByPair();
        tapTile(game, tiles[0][0], tiles[0][1]);
        tapTile(game, tiles[2][0], tiles[2][1]);
        assertEquals(1, MemoryMain.tries);
        assertEquals(MemoryMain.TileState.FACE, MemoryMain.tileStates[tiles[2][0]][tiles[2][1]]);

        Thread.sleep(1300);
        idle(0);
        assertEquals(MemoryMain.TileState.SHIRT, MemoryMain.tileStates[tiles[0][0]][tiles[0][1]]);
        assertEquals(MemoryMain.TileState.SHIRT, MemoryMain.tileStates[tiles[2][0]][tiles[2][1]]);
        assertEquals(1, MemoryMain.tries);
    }

    @Test
    public void clearingLevelOneOpensLevelTwoAndKeepsTheProgress() throws InterruptedException
    {
        openLevels(3);
        ActivityController<MemoryMain> game = playLevelOne();
        int praise = MemoryMain.musicIndex;
        int[][] tiles = tilesByPair();
        for (int[] tile : tiles)
        {
            tapTile(game.get(), tile[0], tile[1]);
        }
        assertEquals(MemoryMain.TileState.NON_VISIBLE, MemoryMain.tileStates[tiles[0][0]][tiles[0][1]]);
        Thread.sleep(1300);
        idle(1000);

        assertEquals(1, MemoryMain.level);
        assertEquals(3, MemoryMain.cols);
        assertEquals(2, MemoryMain.bestScores[3][0]);
        assertEquals((praise + 1) % 7, MemoryMain.musicIndex);
        assertEquals(MemoryMain.TileState.SHIRT, MemoryMain.tileStates[tiles[0][0]][tiles[0][1]]);

        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.get().isFinishing());
        game.pause().stop().destroy();
        levelList.restart().resume();
        assertTrue(levelButton(1).isEnabled());
        assertFalse(levelButton(2).isEnabled());

        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("EasterGamesGamesPrefs", 0);
        assertEquals(1, preferences.getInt("LastOpenLevel3", 0));
        assertEquals(2, preferences.getInt("BestScoreLevel1", 0));
        MemoryMain.unlockedLevels[3] = 0;
        OpenStartTest.openCategory(3);
        assertEquals(1, MemoryMain.unlockedLevels[3]);
        assertEquals(2, MemoryMain.bestScores[3][0]);
    }
}
