package bradezo.christmas.parade.puzzle8;

/**
 * The game itself is not part of this program: this class holds only what Start reads, and
 * AdConfig keeps the game's button hidden.
 */
public class Puzzle8Main
{
    public static int[] lastOpenLevels;
}
