package bradezo.christmas.parade.match;

/**
 * The game itself is not part of this program: this class holds only what Start reads, and
 * AdConfig keeps the game's button hidden.
 */
public class MatchMain
{
    public static int[][] bestScores;
    public static int[] lastOpenLevels;
    public static int[][] levelSizes = new int[0][];
    public static MatchCell[][] cellStates;
    public static int[][] cellValues;
    public static int maxRows, maxCols;

    public static class MatchCell {}
}
