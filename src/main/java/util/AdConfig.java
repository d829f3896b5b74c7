package util;

import android.graphics.Color;

/**
 * The app's configuration statics: Open sets them, Start and the services read them.
 */
public class AdConfig
{
    public static String packageName;
    public static boolean inForeground;
    public static int soundTextColor = Color.WHITE;

    /** Game button size as multiples of a third of the screen width. */
    public static float buttonWidthScale, buttonHeightScale;

    public static boolean optionA, optionB, optionC, optionD, optionG, optionH, optionI, optionJ, optionK;
    public static boolean optionL, optionM, optionN, optionO, optionP, optionQ, optionR, optionS, optionT;
    public static boolean optionU, optionV, optionW, optionX, optionY, optionZ;

    // Only the Memory game is part of this program; Start hides the other games' buttons.
    public static boolean memoryEnabled = true;
    public static boolean matchEnabled, repeatEnabled, mahjongEnabled, puzzleEnabled, rotatePuzzleEnabled;
    public static boolean puzzleNEnabled, shapeEnabled, rotateEnabled, scratchEnabled, socobanEnabled;
    public static boolean attackEnabled, gomokuEnabled, sumGameEnabled, mathExpressionEnabled;
    public static boolean puzzle2248Enabled, hexagonEnabled;
}
