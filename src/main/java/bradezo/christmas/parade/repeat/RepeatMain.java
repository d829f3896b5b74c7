package bradezo.christmas.parade.repeat;

/**
 * The game itself is not part of this program: this class holds only what Start reads, and
 * AdConfig keeps the game's button hidden.
 */
public class RepeatMain
{
    public static int[] lastOpenLevels;
    public static RepeatCell[][] cellStates;
    public static int[][] cellValues;
    public static int maxRows, maxCols;

    public static class RepeatCell {}
}
