/*
 * Shows a scrolling screen of game buttons and starts the game that is tapped. onCreate reads the
 * saved music and effect flags, and each game's last unlocked level for the current save slot,
 * into static fields of the game classes. It then shows and sizes only the buttons that AdConfig
 * enables, and preallocates board arrays and the shared win and fail bitmaps in AppState. onClick
 * drops taps that come within a second of the last accepted one. Otherwise it opens either the
 * shared levels activity, with a GameType ordinal under the "Game" extra, or a game activity
 * directly. The effect flag is saved on every toggle, and both flags are saved again in onDestroy.
 */
package bradezo.christmas.parade;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bradezo.christmas.parade.gomoku.GomokuMain;
import bradezo.christmas.parade.halloween_attack.HalloweenAttackMain;
import bradezo.christmas.parade.hexagon.Hexagon;
import bradezo.christmas.parade.mahjong.MahjongMain;
import bradezo.christmas.parade.match.MatchMain;
import bradezo.christmas.parade.math_expression.MathExpressionActivity;
import bradezo.christmas.parade.memory.MemoryMain;
import bradezo.christmas.parade.puzzle.PuzzleMain;
import bradezo.christmas.parade.puzzle8.Puzzle8Main;
import bradezo.christmas.parade.repeat.RepeatMain;
import bradezo.christmas.parade.rotate.RotateMain;
import bradezo.christmas.parade.rotate_puzzle.RotatePuzzleMain;
import bradezo.christmas.parade.scratch.ScratchMain;
import bradezo.christmas.parade.shape.ShapeMain;
import bradezo.christmas.parade.sokoban.SokobanMain;

import state.AppState;
import util.AdConfig;
import util.ClickGuard;
import util.DisplayUtil;

/**
 * Every enabled game button uses this activity as its click listener; the music, sound and next
 * buttons each get their own anonymous listener instead.
 */
public class Start extends Activity implements OnClickListener {

	/**
	 * Game buttons, looked up in onCreate. A disabled game's view stays in the layout but is set
	 * to GONE, so it takes no space and gets no listener, animation, background or size.
	 */
	View memoryButton;
	View matchButton;
	View repeatButton;
	View mahjongButton;
	View puzzleButton;
	View rotatePuzzleButton;
	View puzzleNButton;
	View shapeButton;
	View rotateButton;
	View scratchButton;
	View socobanButton;
	View attackButton;
	View gomokuButton;
	View sumGameButton;
	View mathExpressionButton;
	View puzzle2248Button;
	View hexagonButton;
	/**
	 * Always given AppState.mainBackground in onCreate, whichever games are enabled.
	 */
	RelativeLayout mainLayout;
	/**
	 * Scrolled by the next button; the game buttons sit inside it.
	 */
	ScrollView scrollView;
	private Button musicButton;
	private Button soundButton;
	TextView soundText;
	/**
	 * Loaded once in onCreate. The same Animation instance is started on several views: for
	 * example, scaleAnimation runs on the memory, rotate puzzle, scratch and next buttons.
	 */
	Animation scaleAnimation;
	Animation scaleAnimation2;
	Animation scaleAnimation3;
	Animation scaleAnimation4;
	Animation scaleAnimation5;
	Configuration currentConfiguration;
	/**
	 * Called from onStop after super.onStop, while acquireResources is called from onStart; both
	 * are static, so neither touches per-instance state.
	 */
	public static void releaseResources()
	{

	}
	public static int screenHeight = 0;
	public static void acquireResources()
	{

	}

	/**
	 * Routes a tap on a game button to the matching activity. The guard comes first, so a rapid
	 * double tap cannot start the same game twice.
	 */
	@Override
	public void onClick(View v) {
		// Only a hint to the runtime, which may ignore it; it runs even for taps that the guard
		// below then drops.
		System.gc();
		// ignore clicks that come within one second of the previous one
		if (SystemClock.elapsedRealtime() - ClickGuard.lastClickTime < 1000) {
			return;
		}
		// Updated only for accepted taps, so the window counts from the last tap that got through.
		// If a tap is accepted at 5000 ms, a tap at 5600 ms is dropped (600 < 1000), and one at
		// 6100 ms passes.
		ClickGuard.lastClickTime = SystemClock.elapsedRealtime();
		// Buttons are told apart by resource id. An id with no branch below leaves intent null,
		// and nothing is started.
		int id = v.getId();
		Intent intent = null;
		if (id == R.id.memory_button) {
			// Games with level lists all go to the one levels activity, which gets the game as the
			// int extra "Game" holding the GameType ordinal; MATCH, for example, sends 4.
			// Reordering GameType changes these numbers.
			intent = new Intent(this, levels.class);
			// Every branch adds this same flag, so a new branch should add it as well to launch
			// the same way as the others.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", GameType.MEMORY.ordinal());
		} else if (id == R.id.match_button) {
			intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", GameType.MATCH.ordinal());
		} else if (id == R.id.repeat_button) {
			intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", GameType.REPEAT.ordinal());
		} else if (id == R.id.mahjong_button) {
			intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", GameType.MAHJONG.ordinal());
		} else if (id == R.id.puzzle_button) {
			intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Button and enum names differ here: the puzzle button sends JIGSAW, the rotate puzzle
			// button sends ROTATE, and the rotate button sends ROTATE_ONLY.
			intent.putExtra("Game", GameType.JIGSAW.ordinal());
		} else if (id == R.id.rotate_puzzle_button) {
			intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", GameType.ROTATE.ordinal());
		} else if (id == R.id.puzzleN_button) {
			intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", GameType.PUZZLE_N.ordinal());
		} else if (id == R.id.shape_button) {
			intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", GameType.SHAPE.ordinal());
		} else if (id == R.id.rotate_button) {
			intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", GameType.ROTATE_ONLY.ordinal());
		} else if (id == R.id.scratch_button) {
			// Scratch, gomoku, math expression and hexagon skip the levels screen and open their
			// own activity with no "Game" extra.
			intent = new Intent(this, ScratchMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (id == R.id.attack_button) {
			intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", GameType.ATTACK.ordinal());
		} else if (id == R.id.gomoku_button) {
			intent = new Intent(this, GomokuMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (id == R.id.socoban_button) {
			intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", GameType.SOCOBAN.ordinal());
		} else if (id == R.id.mathExpression_button) {
			intent = new Intent(this, MathExpressionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (id == R.id.Hexagon_button) {
			intent = new Intent(this, Hexagon.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Null means the tapped id matched no branch.
		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * Android calls this only for configuration changes the manifest declares this activity
	 * handles itself; for other changes the activity is recreated and onCreate runs again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Static, so it holds the value from the most recent onCreate. It chooses 90 dp rather than 50
	 * dp for the music, sound and next buttons.
	 */
	static boolean isTablet = false;

	/**
	 * Setup runs in a fixed order. Window features come before setContentView, saved state is
	 * loaded before the buttons that show it, and views are looked up only after the layout is
	 * set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allows portrait either way up but never landscape, so the width-based sizes below are
		// always computed from the narrow side.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		// Must run before setContentView, as Android requires for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// While this screen is shown, the hardware volume keys change the media stream volume.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		System.gc();

		// AppState.preferences must already be set before this activity is created, since it is
		// dereferenced here. Both flags default to true when nothing has been saved yet.
		AppState.soundOn = AppState.preferences.getBoolean("SoundIsOn", true);
		AppState.effectOn = AppState.preferences.getBoolean("EffectIsOn", true);
		currentConfiguration = getResources().getConfiguration();
		setContentView(R.layout.main);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		// Per-slot arrays are sized by slotCount, but only the currentSlot entry is filled here.
		// Other slots' best-score rows stay null and their unlocked levels stay 0.
		MemoryMain.bestScores = new int[AppState.slotCount][];
		MemoryMain.unlockedLevels = new int[AppState.slotCount];
		// The key ends with the slot number, so slot 2 reads "LastOpenLevel2"; a slot with no
		// saved value starts at level 0.
		MemoryMain.unlockedLevels[AppState.currentSlot] = AppState.preferences.getInt("LastOpenLevel"
				+ AppState.currentSlot, 0);
		MemoryMain.bestScores[AppState.currentSlot] = new int[MemoryMain.levelSizes.length];
		for (int i = 0; i < MemoryMain.levelSizes.length; ++i) {
			// Keys are 1-based, so index 0 reads "BestScoreLevel1". This key carries no slot
			// number, unlike the unlocked-level key above.
			MemoryMain.bestScores[AppState.currentSlot][i] = AppState.preferences.getInt(
					"BestScoreLevel" + (i + 1), 0);
		}
		MatchMain.bestScores = new int[AppState.slotCount][];
		MatchMain.lastOpenLevels = new int[AppState.slotCount];
		MatchMain.lastOpenLevels[AppState.currentSlot] = AppState.preferences.getInt("MatchLastOpenLevel"
				+ AppState.currentSlot, 0);
		MatchMain.bestScores[AppState.currentSlot] = new int[MatchMain.levelSizes.length];
		for (int i = 0; i < MatchMain.levelSizes.length; ++i) {
			// Same 1-based pattern as Memory, with a "Match" prefix, so index 0 reads
			// "MatchBestScoreLevel1".
			MatchMain.bestScores[AppState.currentSlot][i] = AppState.preferences.getInt(
					"MatchBestScoreLevel" + (i + 1), 0);
		}
		// The remaining games store only their unlocked level, each under its own prefix followed
		// by the slot number, defaulting to 0 in the same way.
		RepeatMain.lastOpenLevels = new int[AppState.slotCount];
		RepeatMain.lastOpenLevels[AppState.currentSlot] = AppState.preferences.getInt("RepeatLastOpenLevel"
				+ AppState.currentSlot, 0);
		MahjongMain.lastOpenLevels = new int[AppState.slotCount];
		MahjongMain.lastOpenLevels[AppState.currentSlot] = AppState.preferences.getInt("MahjongLastOpenLevel"
				+ AppState.currentSlot, 0);
		PuzzleMain.lastOpenLevels = new int[AppState.slotCount];
		PuzzleMain.lastOpenLevels[AppState.currentSlot] = AppState.preferences.getInt("JigsawLastOpenLevel"
				+ AppState.currentSlot, 0);
		RotatePuzzleMain.lastOpenLevels = new int[AppState.slotCount];
		RotatePuzzleMain.lastOpenLevels[AppState.currentSlot] = AppState.preferences.getInt(
				"RotateJigsawLastOpenLevel" + AppState.currentSlot, 0);
		ShapeMain.lastOpenLevels = new int[AppState.slotCount];
		ShapeMain.lastOpenLevels[AppState.currentSlot] = AppState.preferences.getInt("ShapeLastOpenLevel"
				+ AppState.currentSlot, 0);
		RotateMain.lastOpenLevels = new int[AppState.slotCount];
		RotateMain.lastOpenLevels[AppState.currentSlot] = AppState.preferences.getInt("RotateLastOpenLevel"
				+ AppState.currentSlot, 0);
		SokobanMain.lastOpenLevels = new int[AppState.slotCount];
		SokobanMain.lastOpenLevels[AppState.currentSlot] = AppState.preferences.getInt("SokobanLastOpenLevel"
				+ AppState.currentSlot, 0);
		HalloweenAttackMain.lastOpenLevels = new int[AppState.slotCount];
		HalloweenAttackMain.lastOpenLevels[AppState.currentSlot] = AppState.preferences.getInt(
				"AttackLastOpenLevel" + AppState.currentSlot, 0);
		Puzzle8Main.lastOpenLevels = new int[AppState.slotCount];
		Puzzle8Main.lastOpenLevels[AppState.currentSlot] = AppState.preferences.getInt("Puzzle8LastOpenLevel"
				+ AppState.currentSlot, 0);
		// Five variants of a scale animation from resources. The buttons take turns using them, so
		// neighbouring buttons do not all pulse in step.
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
		scaleAnimation2 = AnimationUtils.loadAnimation(this, R.anim.scale2);
		scaleAnimation3 = AnimationUtils.loadAnimation(this, R.anim.scale3);
		scaleAnimation4 = AnimationUtils.loadAnimation(this, R.anim.scale4);
		scaleAnimation5 = AnimationUtils.loadAnimation(this, R.anim.scale5);
		// Uses the generic findViewById, so no cast is needed for the View, Button and TextView
		// fields.
		mainLayout = findViewById(R.id.myLayout);
		memoryButton = findViewById(R.id.memory_button);
		// Each game follows the same pattern: enabled means a listener and an animation, disabled
		// means GONE, so the layout closes the gap.
		if (AdConfig.memoryEnabled) {
			memoryButton.setOnClickListener(this);
			memoryButton.startAnimation(scaleAnimation);
		} else {
			memoryButton.setVisibility(View.GONE);
		}
		matchButton = findViewById(R.id.match_button);
		if (AdConfig.matchEnabled) {
			matchButton.setOnClickListener(this);
			matchButton.startAnimation(scaleAnimation2);
		} else {
			matchButton.setVisibility(View.GONE);
		}
		repeatButton = findViewById(R.id.repeat_button);
		if (AdConfig.repeatEnabled) {
			repeatButton.setOnClickListener(this);
			repeatButton.startAnimation(scaleAnimation3);
		} else {
			repeatButton.setVisibility(View.GONE);
		}
		mahjongButton = findViewById(R.id.mahjong_button);
		if (AdConfig.mahjongEnabled) {
			mahjongButton.setOnClickListener(this);
			mahjongButton.startAnimation(scaleAnimation4);
		} else {
			mahjongButton.setVisibility(View.GONE);
		}
		puzzleButton = findViewById(R.id.puzzle_button);
		if (AdConfig.puzzleEnabled) {
			puzzleButton.setOnClickListener(this);
			puzzleButton.startAnimation(scaleAnimation5);
		} else {
			puzzleButton.setVisibility(View.GONE);
		}
		rotatePuzzleButton = findViewById(R.id.rotate_puzzle_button);
		if (AdConfig.rotatePuzzleEnabled) {
			rotatePuzzleButton.setOnClickListener(this);
			rotatePuzzleButton.startAnimation(scaleAnimation);
		} else {
			rotatePuzzleButton.setVisibility(View.GONE);
		}
		puzzleNButton = findViewById(R.id.puzzleN_button);
		if (AdConfig.puzzleNEnabled) {
			puzzleNButton.setOnClickListener(this);
			puzzleNButton.startAnimation(scaleAnimation2);
		} else {
			puzzleNButton.setVisibility(View.GONE);
		}
		shapeButton = findViewById(R.id.shape_button);
		if (AdConfig.shapeEnabled) {
			shapeButton.setOnClickListener(this);
			shapeButton.startAnimation(scaleAnimation3);
		} else {
			shapeButton.setVisibility(View.GONE);
		}
		rotateButton = findViewById(R.id.rotate_button);
		if (AdConfig.rotateEnabled) {
			rotateButton.setOnClickListener(this);
			rotateButton.startAnimation(scaleAnimation4);
		} else {
			rotateButton.setVisibility(View.GONE);
		}
		scratchButton = findViewById(R.id.scratch_button);
		if (AdConfig.scratchEnabled) {
			scratchButton.setOnClickListener(this);
			scratchButton.startAnimation(scaleAnimation);
		} else {
			scratchButton.setVisibility(View.GONE);
		}
		socobanButton = findViewById(R.id.socoban_button);
		if (AdConfig.socobanEnabled) {
			socobanButton.setOnClickListener(this);
			socobanButton.startAnimation(scaleAnimation2);
		} else {
			socobanButton.setVisibility(View.GONE);
		}
		attackButton = findViewById(R.id.attack_button);
		if (AdConfig.attackEnabled) {
			attackButton.setOnClickListener(this);
			attackButton.startAnimation(scaleAnimation4);
		} else {
			attackButton.setVisibility(View.GONE);
		}
		gomokuButton = findViewById(R.id.gomoku_button);
		if (AdConfig.gomokuEnabled){
			gomokuButton.setOnClickListener(this);
			gomokuButton.startAnimation(scaleAnimation5);
		} else {
			gomokuButton.setVisibility(View.GONE);
		}
		sumGameButton = findViewById(R.id.sumGame_button);
		if (AdConfig.sumGameEnabled){
			sumGameButton.setOnClickListener(this);
			sumGameButton.startAnimation(scaleAnimation5);
		} else {
			sumGameButton.setVisibility(View.GONE);
		}
		mathExpressionButton = findViewById(R.id.mathExpression_button);
		if (AdConfig.mathExpressionEnabled){
			mathExpressionButton.setOnClickListener(this);
			mathExpressionButton.startAnimation(scaleAnimation4);
		} else {
			mathExpressionButton.setVisibility(View.GONE);
		}
		puzzle2248Button = findViewById(R.id.Puzzle2248_button);
		if (AdConfig.puzzle2248Enabled){
			puzzle2248Button.setOnClickListener(this);
			puzzle2248Button.startAnimation(scaleAnimation4);
		} else {
			puzzle2248Button.setVisibility(View.GONE);
		}
		hexagonButton = findViewById(R.id.Hexagon_button);
		if (AdConfig.hexagonEnabled){
			hexagonButton.setOnClickListener(this);
			hexagonButton.startAnimation(scaleAnimation5);
		} else {
			hexagonButton.setVisibility(View.GONE);
		}
		// Background images come from AppState and are set only on enabled buttons; hidden buttons
		// keep the background from the layout.
		if (AdConfig.memoryEnabled) {
			memoryButton.setBackgroundResource(AppState.memoryBackground);
		}
		if (AdConfig.matchEnabled) {
			matchButton.setBackgroundResource(AppState.matchBackground);
		}
		if (AdConfig.repeatEnabled) {
			repeatButton.setBackgroundResource(AppState.repeatBackground);
		}
		if (AdConfig.mahjongEnabled) {
			mahjongButton.setBackgroundResource(AppState.mahjongBackground);
		}
		if (AdConfig.puzzleEnabled) {
			puzzleButton.setBackgroundResource(AppState.puzzleBackground);
		}
		if (AdConfig.rotatePuzzleEnabled) {
			rotatePuzzleButton.setBackgroundResource(AppState.rotatePuzzleBackground);
		}
		if (AdConfig.puzzleNEnabled) {
			puzzleNButton.setBackgroundResource(AppState.puzzleNBackground);
		}
		if (AdConfig.shapeEnabled) {
			shapeButton.setBackgroundResource(AppState.shapeBackground);
		}
		if (AdConfig.rotateEnabled) {
			rotateButton.setBackgroundResource(AppState.rotateBackground);
		}
		if (AdConfig.scratchEnabled) {
			scratchButton.setBackgroundResource(AppState.scratchBackground);
		}
		if (AdConfig.attackEnabled) {
			attackButton.setBackgroundResource(AppState.attackBackground);
		}
		if (AdConfig.gomokuEnabled) {
			gomokuButton.setBackgroundResource(AppState.gomokuBackground);
		}
		if (AdConfig.socobanEnabled) {
			socobanButton.setBackgroundResource(AppState.socobanBackground);
		}
		mainLayout.setBackgroundResource(AppState.mainBackground);
		if (AdConfig.sumGameEnabled) {
			sumGameButton.setBackgroundResource(AppState.sumGameBackground);
		}
		if (AdConfig.mathExpressionEnabled) {
			mathExpressionButton.setBackgroundResource(AppState.mathExpressionBackground);
		}
		if (AdConfig.puzzle2248Enabled) {
			puzzle2248Button.setBackgroundResource(AppState.puzzle2248Background);
		}
		if (AdConfig.hexagonEnabled) {
			hexagonButton.setBackgroundResource(AppState.hexagonBackground);
		}
		// game buttons are sized relative to a third of the screen width
		int value = DisplayUtil.getMetrics(getWindowManager()).widthPixels / 3;
		// Each enabled button's LayoutParams object is changed in place during onCreate, before
		// the first layout pass, so the new size applies without setLayoutParams. On a 1080 px
		// wide screen value is 360, and a width scale of 0.9 would give 324 px; the cast drops any
		// fraction.
		if(AdConfig.memoryEnabled) {
			ViewGroup.LayoutParams lp = memoryButton.getLayoutParams();
			lp.width = (int) (value * AdConfig.buttonWidthScale);
			lp.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.matchEnabled) {
			ViewGroup.LayoutParams lp1 = matchButton.getLayoutParams();
			lp1.width = (int) (value * AdConfig.buttonWidthScale);
			lp1.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.repeatEnabled) {
			ViewGroup.LayoutParams lp2 = repeatButton.getLayoutParams();
			lp2.width = (int) (value * AdConfig.buttonWidthScale);
			lp2.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.mahjongEnabled) {
			ViewGroup.LayoutParams lp3 = mahjongButton.getLayoutParams();
			lp3.width = (int) (value * AdConfig.buttonWidthScale);
			lp3.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.puzzleEnabled) {
			ViewGroup.LayoutParams lp4 = puzzleButton.getLayoutParams();
			lp4.width = (int) (value * AdConfig.buttonWidthScale);
			lp4.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.rotatePuzzleEnabled) {
			ViewGroup.LayoutParams lp5 = rotatePuzzleButton.getLayoutParams();
			lp5.width = (int) (value * AdConfig.buttonWidthScale);
			lp5.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.puzzleNEnabled) {
			ViewGroup.LayoutParams lp6 = puzzleNButton.getLayoutParams();
			lp6.width = (int) (value * AdConfig.buttonWidthScale);
			lp6.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.shapeEnabled) {
			ViewGroup.LayoutParams lp7 = shapeButton.getLayoutParams();
			lp7.width = (int) (value * AdConfig.buttonWidthScale);
			lp7.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.rotateEnabled) {
			ViewGroup.LayoutParams lp8 = rotateButton.getLayoutParams();
			lp8.width = (int) (value * AdConfig.buttonWidthScale);
			lp8.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.scratchEnabled) {
			ViewGroup.LayoutParams lp9 = scratchButton.getLayoutParams();
			lp9.width = (int) (value * AdConfig.buttonWidthScale);
			lp9.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.socobanEnabled) {
			ViewGroup.LayoutParams lp10 = socobanButton.getLayoutParams();
			lp10.width = (int) (value * AdConfig.buttonWidthScale);
			lp10.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.attackEnabled) {
			ViewGroup.LayoutParams lp11 = attackButton.getLayoutParams();
			lp11.width = (int) (value * AdConfig.buttonWidthScale);
			lp11.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.gomokuEnabled) {
			ViewGroup.LayoutParams lp12 = gomokuButton.getLayoutParams();
			lp12.width = (int) (value * AdConfig.buttonWidthScale);
			lp12.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.sumGameEnabled) {
			ViewGroup.LayoutParams lp13 = sumGameButton.getLayoutParams();
			lp13.width = (int) (value * AdConfig.buttonWidthScale);
			lp13.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.mathExpressionEnabled) {
			ViewGroup.LayoutParams lp14 = mathExpressionButton.getLayoutParams();
			lp14.width = (int) (value * AdConfig.buttonWidthScale);
			lp14.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.puzzle2248Enabled) {
			ViewGroup.LayoutParams lp15 = puzzle2248Button.getLayoutParams();
			lp15.width = (int) (value * AdConfig.buttonWidthScale);
			lp15.height = (int) (value * AdConfig.buttonHeightScale);
		}
		if(AdConfig.hexagonEnabled) {
			ViewGroup.LayoutParams lp16 = hexagonButton.getLayoutParams();
			lp16.width = (int) (value * AdConfig.buttonWidthScale);
			lp16.height = (int) (value * AdConfig.buttonHeightScale);
		}

		// The icon starts from the flag read above, so it matches the saved state.
		musicButton = findViewById(R.id.music);
		if (AppState.soundOn) {
			musicButton.setBackgroundResource(R.drawable.music_on);
		} else {
			musicButton.setBackgroundResource(R.drawable.music_off);
		}
		// Flips AppState.soundOn and the icon but does not save. The flag reaches preferences only
		// in onDestroy.
		musicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppState.soundOn) {
					musicButton.setBackgroundResource(R.drawable.music_off);
					AppState.soundOn = false;
				} else {
					musicButton.setBackgroundResource(R.drawable.music_on);
					AppState.soundOn = true;
				}
			}
		});
		ViewGroup.LayoutParams lp = musicButton.getLayoutParams();
		// Hidden right after its listener is set, and nothing here makes it visible again. Its
		// size is still set below.
		musicButton.setVisibility(View.GONE);
		// applyDimension turns dp into pixels using the display density: at density 2.0, 50 dp is
		// 100 px and 90 dp is 180 px. The cast truncates the float result.
		if (isTablet) {
			lp.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
			lp.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
		} else {
			lp.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			lp.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		}
		if (isTablet) {
			lp.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
			lp.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
		} else {
			lp.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			lp.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		}
		soundText = findViewById(R.id.sound_text);
		// A null family with Typeface.BOLD gives the default typeface in bold.
		soundText.setTextColor(AdConfig.soundTextColor);
		soundText.setTypeface(null, Typeface.BOLD);
		soundButton = findViewById(R.id.sound);
		if (AppState.effectOn) {
			soundButton.setBackgroundResource(R.drawable.sound_on);
		} else {
			soundButton.setBackgroundResource(R.drawable.sound_off);
		}
		// Unlike the music button, this one saves at once: every toggle writes effectOn and
		// commits it.
		soundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppState.effectOn) {
					soundButton.setBackgroundResource(R.drawable.sound_off);
					AppState.effectOn = false;
				} else {
					soundButton.setBackgroundResource(R.drawable.sound_on);
					AppState.effectOn = true;
				}
				AppState.editor.putBoolean("EffectIsOn", AppState.effectOn);
				AppState.editor.commit();
			}
		});
		// Same rule as the music button: 90 dp on tablets, 50 dp otherwise.
		ViewGroup.LayoutParams lp_sound = soundButton.getLayoutParams();
		if (isTablet) {
			lp_sound.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
			lp_sound.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
		} else {
			lp_sound.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			lp_sound.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		}
		scrollView = findViewById(R.id.scroll_view);
		Button next = findViewById(R.id.next);
		next.setBackgroundResource(R.drawable.down);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls down by two thirds of the screen width. The integer division runs first,
				// so a 1000 px wide screen gives 333 * 2 = 666 px.
				scrollView.scrollBy(
						0,
						DisplayUtil.getMetrics(getWindowManager()).widthPixels / 3 * 2);
			}
		});
		ViewGroup.LayoutParams lp_next = next.getLayoutParams();

		// Started on the music button too, even though that button is GONE.
		musicButton.startAnimation(scaleAnimation3);
		soundButton.startAnimation(scaleAnimation4);
		next.startAnimation(scaleAnimation);
		if (isTablet) {
			lp_next.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
			lp_next.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
		} else {
			lp_next.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			lp_next.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		}
		// Memory, Match and Repeat boards are allocated at their maxRows by maxCols size and
		// stored in static fields of those classes.
		try {
			MemoryMain.tileStates = new MemoryMain.TileState[MemoryMain.maxRows][MemoryMain.maxCols];
			MemoryMain.faceIndexes = new int[MemoryMain.maxRows][MemoryMain.maxCols];
			MatchMain.cellStates = new MatchMain.MatchCell[MatchMain.maxRows][MatchMain.maxCols];
			MatchMain.cellValues = new int[MatchMain.maxRows][MatchMain.maxCols];
			RepeatMain.cellStates = new RepeatMain.RepeatCell[RepeatMain.maxRows][RepeatMain.maxCols];
			RepeatMain.cellValues = new int[RepeatMain.maxRows][RepeatMain.maxCols];
			try {
				// Win and fail images are decoded and scaled to a square half the screen width,
				// for example 540 x 540 on a 1080 px wide screen, with bilinear filtering on.
				AppState.winBitmap = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.win),
						DisplayUtil.getMetrics(getWindowManager()).widthPixels / 2,
						DisplayUtil.getMetrics(getWindowManager()).widthPixels / 2,
						true);
				AppState.failBitmap = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.fail),
						DisplayUtil.getMetrics(getWindowManager()).widthPixels / 2,
						DisplayUtil.getMetrics(getWindowManager()).widthPixels / 2,
						true);
			} catch (OutOfMemoryError e) {
				// After an OutOfMemoryError a collection is requested and both images are decoded
				// again from the start; if that second try also fails, the activity is finished.
				System.gc();
				try {
					AppState.winBitmap = Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.win),
							DisplayUtil.getMetrics(getWindowManager()).widthPixels / 2,
							DisplayUtil.getMetrics(getWindowManager()).widthPixels / 2,
							true);
					AppState.failBitmap = Bitmap
							.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(),
											R.drawable.fail),
									DisplayUtil.getMetrics(getWindowManager()).widthPixels / 2,
									DisplayUtil.getMetrics(getWindowManager()).widthPixels / 2,
									true);
				} catch (OutOfMemoryError out) {
					finish();
				}
			}
		} catch (Exception e) {
			// OutOfMemoryError is an Error, not an Exception, so this catch never sees the bitmap
			// failures above. It rebuilds only the Memory and Match arrays, from the last
			// levelSizes entry, where [0] gives the rows and [1] the columns; the Repeat arrays
			// and bitmaps stay as the try block left them.
			System.gc();

			// fall back to the size of the last (largest) level
			MemoryMain.tileStates = new MemoryMain.TileState[MemoryMain.levelSizes[MemoryMain.levelSizes.length - 1][0]][MemoryMain.levelSizes[MemoryMain.levelSizes.length - 1][1]];
			MemoryMain.faceIndexes = new int[MemoryMain.levelSizes[MemoryMain.levelSizes.length - 1][0]][MemoryMain.levelSizes[MemoryMain.levelSizes.length - 1][1]];
			MatchMain.cellStates = new MatchMain.MatchCell[MatchMain.levelSizes[MatchMain.levelSizes.length - 1][0]][MatchMain.levelSizes[MatchMain.levelSizes.length - 1][1]];
			MatchMain.cellValues = new int[MatchMain.levelSizes[MatchMain.levelSizes.length - 1][0]][MatchMain.levelSizes[MatchMain.levelSizes.length - 1][1]];
		}
	}

	/**
	 * Ordinals are sent as the "Game" extra, so order matters: MEMORY is 0 and ROTATE_ONLY is 10.
	 * No button here sends COUNT, whose ordinal 11 equals the number of entries before it.
	 */
	public enum GameType {
		MEMORY, JIGSAW, ROTATE, SHAPE, MATCH, REPEAT, SOCOBAN, ATTACK, MAHJONG, PUZZLE_N, ROTATE_ONLY, COUNT;
	}

	/**
	 * This is the only place the music flag is written back. commit writes synchronously before
	 * super.onDestroy runs.
	 */
	@Override
	public void onDestroy() {
		AppState.editor.putBoolean("SoundIsOn", AppState.soundOn);
		AppState.editor.putBoolean("EffectIsOn", AppState.effectOn);
		AppState.editor.commit();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after super.onStart, so the activity is already started when the static hook is
		// called.
		acquireResources();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs after super.onStop, mirroring acquireResources in onStart.
		releaseResources();
	}
}
