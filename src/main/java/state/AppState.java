package state;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Shared statics that Open fills and the other screens, the services and the games read.
 */
public class AppState
{
    public static boolean configured;
    public static String packageName;
    public static String prefsName;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    /** The chosen picture category, 0..slotCount-1; progress is kept per category. */
    public static int currentSlot;
    public static int slotCount = 10;

    /** The music setting ("SoundIsOn") and the sound effects setting ("EffectIsOn"), on until saved off. */
    public static boolean soundOn = true;
    public static boolean effectOn = true;
    public static int musicRes;
    public static Integer[] musicIds;

    public static List<List<Integer>> categoryFrames;
    public static List<Integer> imFrames;
    public static List<Integer> nFrames;
    public static List<Integer> nRedFrames;
    public static List<Integer> nGreenFrames;

    public static Bitmap winBitmap;
    public static Bitmap failBitmap;

    public static int correctFrameRes, incorrectFrameRes, repeatIconRes, tipLayoutRes, tipImageId;
    public static int previewRes, mcRes, repeatDrawableRes, cardBackRes, itemRes, socobanBackgroundRes;
    public static int playerRes, tree78Res, blockRes, buttonDotRes, im22Res, ball1Res, ball6Res;

    // Backgrounds of the game menu and of its game buttons.
    public static int mainBackground, memoryBackground, matchBackground, repeatBackground, mahjongBackground;
    public static int puzzleBackground, rotatePuzzleBackground, puzzleNBackground, shapeBackground, rotateBackground;
    public static int scratchBackground, attackBackground, gomokuBackground, socobanBackground, sumGameBackground;
    public static int mathExpressionBackground, puzzle2248Background, hexagonBackground;

    /**
     * Finds the background music in packageName's raw resources; packageName must be set first.
     */
    public static void initialize(Context context)
    {
        musicRes = context.getResources().getIdentifier("music", "raw", packageName);
    }
}
