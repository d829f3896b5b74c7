package bradezo.christmas.parade.math_expression;

/**
 * The game itself is not part of this program: this class holds only what Start reads, and
 * AdConfig keeps the game's button hidden.
 */
public class MathExpressionActivity
{
}
