/*
 * Plays the Memory game as a user would: Open, a category, Start's Memory button, the level list,
 * then taps on the MemoryMain board. Taps are real down and up touch events at tile centres worked
 * out from MemoryMain's static tile size and top offset. tilesByPair reads the hidden faces so
 * that a test can tap matching or mismatching tiles on purpose. Waits combine Robolectric's looper
 * clock with real Thread.sleep calls. Progress is checked both in MemoryMain's statics and in the
 * preferences file.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import bradezo.christmas.parade.memory.MemoryMain;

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
public class MemoryGameTest
{
    ActivityController<levels> levelList;

    @Before
    public void clickWindowOver()
    {
        // Moves the last accepted click a full second into the past, so the first tap of a test is
        // not ignored because of a click left over in the shared static.
        ClickGuard.lastClickTime = SystemClock.elapsedRealtime() - 1000;
    }

    /** Open, the category, Start's Memory button, then the level list that it opened. */
    ActivityController<levels> openLevels(int category)
    {
        Start start = OpenStartTest.openCategory(category).get();
        start.findViewById(R.id.memory_button).performClick();
        // Robolectric only records the intent that Start fired, so it is replayed here into a real
        // levels activity.
        levelList = Robolectric.buildActivity(levels.class, shadowOf(start).getNextStartedActivity()).setup();
        return levelList;
    }

    static void idle(long ms)
    {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View view, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make one tap. The coordinates are relative
        // to the view, and idle(0) runs whatever the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    Button levelButton(int index)
    {
        // Each level button's tag is its zero-based index, so a level the list lacks comes back as
        // null.
        return (Button) ((ViewGroup) levelList.get().findViewById(android.R.id.content)).findViewWithTag(index);
    }

    /** Taps the level in the list, starts the MemoryMain that it opened and waits for its board. */
    ActivityController<MemoryMain> playLevel(int index)
    {
        touch(levelButton(index), 5, 5);
        Intent intent = shadowOf(levelList.get()).getNextStartedActivity();
        assertEquals(MemoryMain.class.getName(), intent.getComponent().getClassName());
        // The list is paused and stopped as it would be under the game, so the later
        // restart().resume() goes through levels.onResume.
        levelList.pause().stop();
        ActivityController<MemoryMain> game = Robolectric.buildActivity(MemoryMain.class, intent).setup();
        idle(1000);
        return game;
    }

    static void tapTile(MemoryMain game, int row, int col)
    {
        // The tap lands at x = col*tileWidth + tileWidth/2 and y = topOffset + row*tileHeight +
        // tileHeight/2. For example, with tileWidth 100, tileHeight 120 and topOffset 50, tile
        // (1,0) is tapped at (50, 230).
        touch(game.findViewById(R.id.puzzle), col * MemoryMain.tileWidth + MemoryMain.tileWidth / 2f,
                MemoryMain.topOffset + row * MemoryMain.tileHeight + MemoryMain.tileHeight / 2f);
    }

    /** The {row, col} of the tiles in the board, ordered so that each pair is side by side. */
    static int[][] tilesByPair()
    {
        int[][] tiles = new int[MemoryMain.rows * MemoryMain.cols][];
        int[] found = new int[tiles.length / 2];
        for (int r = 0; r < MemoryMain.rows; r++)
            for (int c = 0; c < MemoryMain.cols; c++)
            {
                int face = MemoryMain.faceIndexes[r][c];
                // Each face lies on two tiles, and found counts how many of that face have been
                // placed, so face f fills slots 2f and 2f+1. For faces [[1,0],[0,1]] the result is
                // (0,1), (1,0), (0,0), (1,1).
                tiles[face * 2 + found[face]++] = new int[] {r, c};
            }
        return tiles;
    }

    @Test
    public void levelListOpensOnlyTheOpenLevels()
    {
        openLevels(0);
        // There are 44 levels, labelled 1 to 44. A fresh category has only the first one open, so
        // tapping the second starts nothing.
        assertEquals("44", levelButton(43).getText().toString());
        assertNull(levelButton(44));
        touch(levelButton(1), 5, 5);
        assertNull(shadowOf(levelList.get()).getNextStartedActivity());

        // Back before the board is built leaves the game, and no board is built after it.
        touch(levelButton(0), 5, 5);
        MemoryMain early = Robolectric.buildActivity(MemoryMain.class,
                shadowOf(levelList.get()).getNextStartedActivity()).setup().get();
        early.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertTrue(early.isFinishing());

        // A stale level is set first, to show that the tapped button sets the level; level 0 is a
        // 2x2 board.
        MemoryMain.level = 5;
        playLevel(0);
        assertEquals(0, MemoryMain.level);
        assertEquals(2, MemoryMain.rows);
        assertEquals(2, MemoryMain.cols);
    }

    @Test
    public void mismatchTurnsBackAndCountsATry() throws InterruptedException
    {
        openLevels(0);
        MemoryMain game = playLevel(0).get();
        int[][] tiles = tilesByPair();
        tapTile(game, tiles[0][0], tiles[0][1]);
        // tiles[0] and tiles[2] have different faces, so this is a mismatch. It counts one try and
        // leaves both tiles face up.
        tapTile(game, tiles[2][0], tiles[2][1]);
        assertEquals(1, MemoryMain.tries);
        assertEquals(MemoryMain.TileState.FACE, MemoryMain.tileStates[tiles[2][0]][tiles[2][1]]);

        // After more than a second both tiles are face down again, and the try count stays at 1.
        Thread.sleep(1300);
        idle(0);
        assertEquals(MemoryMain.TileState.SHIRT, MemoryMain.tileStates[tiles[0][0]][tiles[0][1]]);
        assertEquals(MemoryMain.TileState.SHIRT, MemoryMain.tileStates[tiles[2][0]][tiles[2][1]]);
        assertEquals(1, MemoryMain.tries);

        // A third tap turns the shown pair back at once; the next pair still stays a full second.
        tapTile(game, tiles[0][0], tiles[0][1]);
        tapTile(game, tiles[2][0], tiles[2][1]);
        Thread.sleep(600);
        // A third tap 600 ms after the mismatched pair turns that pair back at once. The new pair
        // of tiles[1] and tiles[3] is still face up 600 ms later, so its own wait is not cut
        // short.
        tapTile(game, tiles[1][0], tiles[1][1]);
        assertEquals(MemoryMain.TileState.SHIRT, MemoryMain.tileStates[tiles[2][0]][tiles[2][1]]);
        tapTile(game, tiles[3][0], tiles[3][1]);
        Thread.sleep(600);
        idle(0);
        assertEquals(MemoryMain.TileState.FACE, MemoryMain.tileStates[tiles[3][0]][tiles[3][1]]);
    }

    @Test
    public void clearingLevelOneOpensLevelTwoAndKeepsTheProgress() throws InterruptedException
    {
        openLevels(3);
        ActivityController<MemoryMain> game = playLevel(0);
        // The music index before the win; clearing a level moves it on by one, modulo 7.
        int praise = MemoryMain.musicIndex;
        int[][] tiles = tilesByPair();
        for (int[] tile : tiles)
        {
            tapTile(game.get(), tile[0], tile[1]);
        }
        assertEquals(MemoryMain.TileState.NON_VISIBLE, MemoryMain.tileStates[tiles[0][0]][tiles[0][1]]);
        Thread.sleep(1300);
        idle(1000);

        // Clearing level 0 leads straight to level 1, which has three columns, and deals a new
        // face-down board. The best score equals the number of tries, which here is one per pair:
        // 2 on this level and 72 on the 12x12 last level.
        assertEquals(1, MemoryMain.level);
        assertEquals(3, MemoryMain.cols);
        assertEquals(2, MemoryMain.bestScores[3][0]);
        assertEquals((praise + 1) % 7, MemoryMain.musicIndex);
        assertEquals(MemoryMain.TileState.SHIRT, MemoryMain.tileStates[tiles[0][0]][tiles[0][1]]);

        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.get().isFinishing());
        game.pause().stop().destroy();
        // Restarting the list runs levels.onResume, which enables the newly opened level because
        // MemoryMain raised refreshNeeded.
        levelList.restart().resume();
        assertTrue(levelButton(1).isEnabled());
        assertFalse(levelButton(2).isEnabled());

        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("EasterGamesGamesPrefs", 0);
        // The keys are LastOpenLevel plus the category number, and BestScoreLevel plus the
        // one-based level, with no category in the best-score key.
        assertEquals(1, preferences.getInt("LastOpenLevel3", 0));
        assertEquals(2, preferences.getInt("BestScoreLevel1", 0));
        // After the in-memory value is cleared, opening the category again through Open and Start
        // reloads the progress from preferences.
        MemoryMain.unlockedLevels[3] = 0;
        OpenStartTest.openCategory(3);
        assertEquals(1, MemoryMain.unlockedLevels[3]);
        assertEquals(2, MemoryMain.bestScores[3][0]);
    }

    @Test
    public void clearingTheLastLevelStartsItAgain() throws InterruptedException
    {
        // Preloads the progress so that category 5 opens with every level up to index 43
        // available.
        RuntimeEnvironment.getApplication().getSharedPreferences("EasterGamesGamesPrefs", 0).edit()
                .putInt("LastOpenLevel5", 43).commit();
        openLevels(5);
        ActivityController<MemoryMain> game = playLevel(43);
        for (int[] tile : tilesByPair())
        {
            tapTile(game.get(), tile[0], tile[1]);
        }
        Thread.sleep(1300);
        idle(1000);

        // The last level has nowhere to go: the level and the unlocked level both stay at 43, and
        // a new 12x12 board is dealt with its corner (11,11) face down.
        assertEquals(43, MemoryMain.level);
        assertEquals(43, MemoryMain.unlockedLevels[5]);
        assertEquals(72, MemoryMain.bestScores[5][43]);
        assertEquals(MemoryMain.TileState.SHIRT, MemoryMain.tileStates[11][11]);
    }
}
