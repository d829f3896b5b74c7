package bradezo.christmas.parade.halloween_attack;

/**
 * The game itself is not part of this program: this class holds only what Start reads, and
 * AdConfig keeps the game's button hidden.
 */
public class HalloweenAttackMain
{
    public static int[] lastOpenLevels;
}
