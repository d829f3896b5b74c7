/*
 * Entry activity of the package. On creation it fills shared static settings in AdConfig and
 * AppState, starts BackgroundSoundService, collects numbered drawable sequences into AppState
 * frame lists, and then builds ten square picture buttons in a two-column grid. A button click
 * writes a category index from 0 to 9 into AppState.currentSlot and only then launches Start, so
 * that index must match the order in which categoryFrames was filled. onCreate depends on its
 * order: the package name is set before drawables are looked up by name, and button ids are
 * generated before addButton wires its listener. The last step passes the placement and id fields
 * to ClickGuard.loadInterstitial.
 */
package bradezo.christmas.parade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import state.AppState;

import java.util.ArrayList;
import java.util.List;

import util.AdConfig;
import util.ClickGuard;
import util.DisplayUtil;

public class Open extends Activity
{
    /**
     * Static references assigned in onCreate; until the first onCreate runs they are null, and
     * each later creation overwrites them with the newest instance.
     */
    static Activity activity;
    public static Context appContext;
    public static String adUnitId = "YOUR_GAME_ID";
    public static String interstitialPlacement = "Android_Interstitial";
    public static Boolean interstitialShown = false;

    Configuration configuration;

    /**
     * Collects ids for baseName1, baseName2, and so on, stopping at the first missing index. For
     * example, if snowman1 to snowman3 exist but snowman4 does not, three ids are added and any
     * snowman5 is never reached. A name whose first entry is missing leaves the target list empty.
     */
    private void loadDrawableSequence(String baseName, List target) {
        int index = 1;
        while (true) {
            // getIdentifier returns 0 when no resource has that name, which ends the loop. The
            // lookup uses AdConfig.packageName, so that field must be set first.
            int resourceId = getResources().getIdentifier(baseName + index, "drawable", AdConfig.packageName);
            if (resourceId == 0) break;
            target.add(resourceId);
            index++;
        }
    }

    /**
     * View ids assigned in onCreate with View.generateViewId. The click listener compares the
     * clicked view's id against these fields to decide which category was pressed.
     */
    int snowmanButtonId;
    int santaButtonId;
    int gnomeButtonId;
    int houseButtonId;
    int fairyButtonId;
    int elfButtonId;
    int catButtonId;
    int dogButtonId;
    int girlButtonId;
    int treeButtonId;

    /**
     * These setters map the buttons to indexes 0 to 9 in the same order that onCreate appends
     * lists to AppState.categoryFrames (snowman 0 through tree 9). Reordering either side breaks
     * that pairing.
     */
    private void selectSnowman()
    {
        AppState.currentSlot = 0;
    }

    private void selectSanta()
    {
        AppState.currentSlot = 1;
    }

    private void selectGnome()
    {
        AppState.currentSlot = 2;
    }

    private void selectHouse()
    {
        AppState.currentSlot = 3;
    }

    private void selectFairy()
    {
        AppState.currentSlot = 4;
    }

    private void selectElf()
    {
        AppState.currentSlot = 5;
    }

    private void selectCat()
    {
        AppState.currentSlot = 6;
    }

    private void selectDog()
    {
        AppState.currentSlot = 7;
    }

    private void selectGirl()
    {
        AppState.currentSlot = 8;
    }

    private void selectTree()
    {
        AppState.currentSlot = 9;
    }

    /**
     * Adds a square button sz by sz pixels. It is pinned to the parent's top and start edges,
     * offset by top and left pixels. Clicking it selects a category by id and opens Start.
     */
    void addButton(int id, ConstraintLayout layout, int bgRes, int top, int left, int sz)
    {
        Button button = new Button(this);
        button.setId(id);
        button.setBackgroundResource(bgRes);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = sz;
        lp.height = sz;
        button.setLayoutParams(lp);
        // The view must be in the layout before clone, so the cloned ConstraintSet includes it and
        // applyTo keeps its size.
        layout.addView(button);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(layout);
        // 0 is ConstraintSet.PARENT_ID, so the margins are measured from the layout's own edges.
        cs.connect(button.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, top);
        cs.connect(button.getId(), ConstraintSet.START, 0, ConstraintSet.START, left);
        cs.applyTo(layout);


        // One listener per button. Each listener reads the button id at click time, so a single
        // body serves all ten buttons.
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Обработчик нажатия
                int id = view.getId();

                // Every button created in onCreate carries one of these ten ids, so exactly one
                // branch runs before Start is launched.
                if (id == snowmanButtonId)
                {
                    selectSnowman();
                }
                else if (id == santaButtonId)
                {
                    selectSanta();
                }
                else if (id == gnomeButtonId)
                {
                    selectGnome();
                }
                else if (id == houseButtonId)
                {
                    selectHouse();
                }
                else if (id == fairyButtonId)
                {
                    selectFairy();
                }
                else if (id == elfButtonId)
                {
                    selectElf();
                }
                else if (id == catButtonId)
                {
                    selectCat();
                }
                else if (id == dogButtonId)
                {
                    selectDog();
                }
                else if (id == girlButtonId)
                {
                    selectGirl();
                }
                else if (id == treeButtonId)
                {
                    selectTree();
                }

                // Start runs after currentSlot has been set, so it reads the category just
                // chosen.
                Intent intent = new Intent(Open.this, Start.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Open.this.startActivity(intent);
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Здесь задаётся желаемая ориентация экрана
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // A window feature must be requested before content is set, so this precedes
        // setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Let the volume controls control media (music) sound directly
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Asks for a garbage collection before the frame lists are built. The call is only a
        // request to the runtime.
        System.gc();

        appContext = getApplicationContext();

        configuration = getResources().getConfiguration();

        activity = this;

        // Must be set before loadDrawableSequence runs, because that method resolves names against
        // this package.
        AdConfig.packageName = "bradezo.christmas.parade";

        AdConfig.buttonWidthScale = 2f;
        AdConfig.buttonHeightScale = 1f;
        AdConfig.optionG = false;
        AdConfig.optionJ = true;
        AdConfig.optionH = true;
        AdConfig.optionI = true;
        AdConfig.optionL = true;
        AdConfig.optionM = true;
        AdConfig.optionK = true;
        AdConfig.optionN = false;
        AdConfig.optionO = false;
        AdConfig.optionP = false;
        AdConfig.optionQ = false;
        AdConfig.optionR = true;
        AdConfig.optionS = true;
        AdConfig.optionT = true;
        AdConfig.optionU = true;
        AdConfig.optionV = true;
        AdConfig.optionW = true;
        AdConfig.optionX = true;
        AdConfig.optionY = true;
        AdConfig.optionZ = true;
        AdConfig.optionA = true;
        AdConfig.optionB = true;
        AdConfig.optionC = true;
        AdConfig.optionD = true;

        AppState.configured = true;

        AppState.packageName = "bradezo.christmas.parade";
        AppState.prefsName = "EasterGamesGamesPrefs";
        // Preferences open under prefsName, so prefsName is assigned first. One shared editor is
        // created here and kept in AppState.
        AppState.preferences = getSharedPreferences(AppState.prefsName, MODE_PRIVATE);
        AppState.editor = AppState.preferences.edit();

        AppState.correctFrameRes = R.drawable.ramka_correct;
        AppState.incorrectFrameRes = R.drawable.ramka_incorrect;
        AppState.repeatIconRes = R.drawable.repeat;

        AppState.musicIds =
                new Integer[] {
                R.raw.win,
                R.raw.excellent,
                R.raw.good_job,
                R.raw.great,
                R.raw.perfect,
                R.raw.super1,
                R.raw.well_done
        };

        AppState.tipLayoutRes = R.layout.show_tip;
        AppState.tipImageId = R.id.Image1;

		AppState.previewRes = R.drawable.preview;
        AppState.mcRes = R.drawable.mc;
        AppState.repeatDrawableRes = R.drawable.repeat;

        AppState.mainBackground = R.drawable.background;
        AppState.cardBackRes = R.drawable.card_back;
        AppState.itemRes = R.drawable.item;
        AppState.socobanBackgroundRes = R.drawable.socoban_background;
        AppState.playerRes = R.drawable.player;
        AppState.tree78Res = R.drawable.tree78;
        AppState.blockRes = R.drawable.block;
        AppState.memoryBackground = R.drawable.button_memory;
        AppState.matchBackground = R.drawable.button_match;
        AppState.repeatBackground = R.drawable.button_repeat;
        AppState.mahjongBackground = R.drawable.button_mahjong;
        AppState.puzzleBackground = R.drawable.button_puzzle;
        AppState.rotatePuzzleBackground = R.drawable.button_rotate_puzzle;
        AppState.puzzleNBackground = R.drawable.button_npuzzle;
        AppState.shapeBackground = R.drawable.button_shape;
        AppState.rotateBackground = R.drawable.button_rotate;
        AppState.buttonDotRes = R.drawable.button_dot;
        AppState.scratchBackground = R.drawable.button_scratch;
        AppState.attackBackground = R.drawable.button_attack;
        AppState.gomokuBackground = R.drawable.button_gomoku;
        AppState.socobanBackground = R.drawable.button_socoban;
        AppState.im22Res = R.drawable.im22;
        AppState.hexagonBackground = R.drawable.button_hexagon;

        // Every AppState resource field above is set before initialize runs.
        // BackgroundSoundService reads AppState.musicRes when it is created and AppState.soundOn
        // when it is started, so their values at this point govern playback.
        AppState.initialize(this);
        startService(new Intent(this, BackgroundSoundService.class));

        // Each category gets its own list, added in index order, and the list is filled before the
        // next one is created, so get(i) refers to the list just added.
        try {
            AppState.categoryFrames = new ArrayList<>();
            AppState.imFrames = new ArrayList<>();
            AppState.nFrames = new ArrayList<>();
            AppState.nRedFrames = new ArrayList<>();
            AppState.nGreenFrames = new ArrayList<>();

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("snowman", AppState.categoryFrames.get(0));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("santa", AppState.categoryFrames.get(1));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("gnome", AppState.categoryFrames.get(2));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("house", AppState.categoryFrames.get(3));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("fairy", AppState.categoryFrames.get(4));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("elf", AppState.categoryFrames.get(5));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("cat", AppState.categoryFrames.get(6));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("dog", AppState.categoryFrames.get(7));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("girl", AppState.categoryFrames.get(8));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("tree", AppState.categoryFrames.get(9));

            // These four sequences fill their own AppState lists rather than category slots.
            loadDrawableSequence("im", AppState.imFrames);
            loadDrawableSequence("n", AppState.nFrames);
            loadDrawableSequence("nred", AppState.nRedFrames);
            loadDrawableSequence("ngreen", AppState.nGreenFrames);

        } catch (Exception e) {
            // Освобождаем память через сборщик мусора
            System.gc();

            // Повторно загружаем кадры
            AppState.categoryFrames = new ArrayList<>();
            // If any load throws, every list is replaced with a new empty one before reloading, so
            // a partly filled set from the failed attempt is discarded, not appended to.
            AppState.imFrames = new ArrayList<>();
            AppState.nFrames = new ArrayList<>();
            AppState.nRedFrames = new ArrayList<>();
            AppState.nGreenFrames = new ArrayList<>();

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("snowman", AppState.categoryFrames.get(0));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("santa", AppState.categoryFrames.get(1));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("gnome", AppState.categoryFrames.get(2));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("house", AppState.categoryFrames.get(3));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("fairy", AppState.categoryFrames.get(4));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("elf", AppState.categoryFrames.get(5));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("cat", AppState.categoryFrames.get(6));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("dog", AppState.categoryFrames.get(7));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("girl", AppState.categoryFrames.get(8));

            AppState.categoryFrames.add(new ArrayList());
            loadDrawableSequence("tree", AppState.categoryFrames.get(9));

            loadDrawableSequence("im", AppState.imFrames);
            loadDrawableSequence("n", AppState.nFrames);
            loadDrawableSequence("nred", AppState.nRedFrames);
            loadDrawableSequence("ngreen", AppState.nGreenFrames);
        }


        AppState.ball1Res = R.drawable.ball1;
        AppState.ball6Res = R.drawable.ball6;

        setContentView(R.layout.open);

        // buttonSize is one twelfth of the screen width, floored by integer division. For example,
        // 1080 pixels gives 90 and 1000 gives 83.
        int screenWidth = DisplayUtil.getMetrics(getWindowManager()).widthPixels;

        // Определена ширина экрана (в пикселях)

        int buttonSize = screenWidth / 12;

        // Buttons are added to this container from the open layout, so setContentView must come
        // first.
        ConstraintLayout layout = findViewById(R.id.open_screen);

        // The ids are generated before any addButton call, because each listener compares against
        // these fields.
        snowmanButtonId = View.generateViewId();
        santaButtonId = View.generateViewId();
        gnomeButtonId = View.generateViewId();
        houseButtonId = View.generateViewId();
        fairyButtonId = View.generateViewId();
        elfButtonId = View.generateViewId();
        catButtonId = View.generateViewId();
        dogButtonId = View.generateViewId();
        girlButtonId = View.generateViewId();
        treeButtonId = View.generateViewId();

        // Grid worked for a width of 1080 (buttonSize 90): each side is 360, the columns start at
        // 90 and 630, and 630 + 360 = 990 leaves 90 on the right. Row tops are 50, 460, 870, 1280
        // and 1690, so each row sits 50 pixels below the one above.
        addButton(snowmanButtonId, layout, R.drawable.snowman14, 50, buttonSize * 1, buttonSize * 4);
        addButton(santaButtonId, layout, R.drawable.santa10, 50, buttonSize * 7, buttonSize * 4);
        addButton(gnomeButtonId, layout, R.drawable.gnome12, 100+buttonSize * 4, buttonSize * 1, buttonSize * 4);
        addButton(houseButtonId, layout, R.drawable.house1, 100+buttonSize * 4, buttonSize * 7, buttonSize * 4);
        addButton(fairyButtonId, layout, R.drawable.fairy1, 150+buttonSize * 8, buttonSize * 1, buttonSize * 4);
        addButton(elfButtonId, layout, R.drawable.elf13, 150+buttonSize * 8, buttonSize * 7, buttonSize * 4);
        addButton(catButtonId, layout, R.drawable.cat10, 200+buttonSize * 12, buttonSize * 1, buttonSize * 4);
        addButton(dogButtonId, layout, R.drawable.dog13, 200+buttonSize * 12, buttonSize * 7, buttonSize * 4);
        addButton(girlButtonId, layout, R.drawable.girl16, 250+buttonSize * 16, buttonSize * 1, buttonSize * 4);
        addButton(treeButtonId, layout, R.drawable.tree20, 250+buttonSize * 16, buttonSize * 7, buttonSize * 4);


        // Runs after the layout is built. It passes the class's static placement, id and flag
        // fields.
        ClickGuard.loadInterstitial(this, interstitialPlacement, adUnitId, interstitialShown);
    }
}
