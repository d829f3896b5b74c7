package bradezo.christmas.parade.memory;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import state.AppState;

import java.util.Random;

import bradezo.christmas.parade.R;
import bradezo.christmas.parade.Start;
import bradezo.christmas.parade.levels;

import util.BitmapLoader;
import util.ClickGuard;
import util.DisplayUtil;
import util.Ticker;

/**
 * The MemoryGame activity.
 * A game where the player has to find two tiles with the same picture.
 */
public class  MemoryMain extends Activity {
  public static int level;//a kiválasztott csomag aktuális szintje

Ticker ticker;
  Handler handler;

  // State of the game.
  public enum GameState {INIT, PLAY, COMPLETE, FINISHED}

public enum TileState{SHIRT, FACE, NON_VISIBLE}

  public static int padding;
  public static TileState[][] tileStates;//táblán elhelyezkedő memóriajátéklapocskák
  public static int[][] faceIndexes;
  public static int tries;
  public static GameState gameState;

  public static  int[][] bestScores;
 public static  int[] unlockedLevels;
 public static int rows, cols, maxRows=13,maxCols=13, tileWidth, tileHeight;    //board size, tile bitmap size
  public static Bitmap[] faceBitmaps;            //images which get shown when the respective tile is flipped
  public static Bitmap shirtBitmap;                    //the backside of the memory tile
  static  MemoryView puzzleView;

  static Random random;

 public static Paint paint;
  public static final ThreadLocal viewHolder = new ThreadLocal<>();//MemoryView
  public static int topOffset;//A tábla feletti szöveges sáv magassága.

  public static int musicIndex = 0;

  public Context context;
  MediaPlayer player;
Configuration configuration;
/**
 * Each entry is {cols, rows}, and every product is even so tiles pair up (e.g. {3,2} gives 6
 * tiles, 3 pairs). No dimension exceeds 13, so every entry fits the maxRows/maxCols arrays.
 */
public static int[][] levelSizes = {
   {2,2},     {3,2},
   {2,3},     {2,4},
        {4,2}, {4,3},
  {3,4},       {4,4},
   {5,4},      {4,5},
  {6,4},       {4,6},
  {6,5},       {5,6},
  {6,6},       {7,6},
  {6,7},       {8,6},
  {6,8},       {8,7},
  {7,8},       {6,9},
  {9,6},       {8,8},
  {8,9},       {9,8},
  {7,10},      {10,7},
  {8,10},      {10,8},
  {9,10},      {10,9},
  {10,10},

   {11,8},     {8,11},
   {10,11},    {11,10},
   {10,12},    {12,10},
   {10,13},    {13,10},

   {11,12},    {12,11},
   {12,12}
};

  private void initLayout(){
    setContentView(R.layout.game_memory_admob_noad);
    padding = 0;
  }

  /**
   * Initiate the next level.
   */
  void nextLevel() {
    // Clean up tile images of previous game.
    for (int i = 0; i < (rows * cols) / 2; i++) {
      // The face count comes from the previous level's rows and cols, so these bitmaps must be
      // freed before cols and rows are reassigned below.
      faceBitmaps[i].recycle();
      faceBitmaps[i] = null;
    }
    faceBitmaps = null;

    // Clearing the last level starts it again.
    if (level < levelSizes.length - 1)
      level++;

    // unlockedLevels keeps the highest level reached per pack. refreshNeeded is raised only when
    // that mark moves.
    if(level>unlockedLevels[AppState.currentSlot]){
      unlockedLevels[AppState.currentSlot]=level;
      levels.refreshNeeded=true;//levelFrissítés
    }

    cols = levelSizes[level][0];
    rows = levelSizes[level][1];

    // Initiate.
    ClickGuard.blockClicks(this);
    initBoard();
    puzzleView.reset();
    gameState = GameState.PLAY;
    puzzleView.invalidate();
  }

  /**
   * Shuffle the tiles around for a new game.
   */
  public void shuffleTiles() {
    // Each cell is swapped with a random cell inside the active rows x cols area. Swaps keep
    // exactly two cells per face index, and faces never land outside the board.
    for(int j=0;j<rows;j++){
      for(int k=0;k<cols;k++){
        int freeCol=random.nextInt(cols);
        int freeRow=random.nextInt(rows);
        int temp=faceIndexes[j][k];
        faceIndexes[j][k]= faceIndexes[freeRow][freeCol];
        faceIndexes[freeRow][freeCol]=temp;
      }
    }

  }

  /**
   * Initialize state to start a new game.
   */
  public void initBoard() {
     tries = 0;

    // Completion is detected when this counter, lowered by 2 per matched pair, reaches 0.
    remainingTiles = rows * cols;

    // The text band above the board is 30 dp high, e.g. 60 px at density 2.
    topOffset=(int) (DisplayUtil.getMetrics(getWindowManager()).density * 30.0F);

    tileWidth = DisplayUtil.getMetrics(getWindowManager()).widthPixels / cols;
    // Start.screenHeight holds the usable screen height. For example, (1920 - 60 - 0) / 4 rows
    // gives 465 px tiles.
    tileHeight = (Start.screenHeight-topOffset - padding) / rows;

    // Prepare flip and tile images.
    shirtBitmap = Bitmap.createScaledBitmap(
    BitmapFactory.decodeResource(getResources(),AppState.cardBackRes),
            tileWidth, tileHeight, true);

    faceBitmaps = new Bitmap[(rows * cols) / 2];

    // Pair i starts at linear cells i and i + half before shuffling. For example, with 3 cols x 2
    // rows, half is 3 and face 0 sits at (0,0) and (1,0).
    for (int i = 0; i < faceBitmaps.length; i++) {
      int r = i / cols;
      int c = i % cols;
      int rf = (i + faceBitmaps.length)/cols;
      int cf = (i + faceBitmaps.length)%cols;
      tileStates[r][c] = TileState.SHIRT;
      tileStates[rf][cf] = TileState.SHIRT;

      // Faces are 3/4 of the tile height. On tiles wider than tall, the face is tileHeight wide
      // and drawTile centers it horizontally.
      if(tileWidth<tileHeight) {
        faceBitmaps[i] =
                Bitmap.createScaledBitmap(BitmapLoader.loadBitmap(getResources(),AppState.categoryFrames.get(AppState.currentSlot).get(i), tileWidth,tileHeight*3/4),
                        tileWidth, tileHeight*3/4, true);
      }else {
        faceBitmaps[i] =
                Bitmap.createScaledBitmap(BitmapLoader.loadBitmap(getResources(),AppState.categoryFrames.get(AppState.currentSlot).get(i), tileHeight,tileHeight*3/4),
                        tileHeight, tileHeight*3/4, true);

      }

      faceIndexes[r][c] = i;
      faceIndexes[rf][cf] = i;
    }

    // Shuffle tiles.
    shuffleTiles();
    tries = 0;
    remainingTiles = rows * cols;

  }

public static int remainingTiles=4;

  /**
   * Frees bitmaps, cancels pending flips and the pending board build, stops the ticker, then
   * finishes the activity. The Back key calls it.
   */
  public void releaseResources() {
    paint = null;
    if (puzzleView != null) {
      puzzleView.release();
      puzzleView = null;
    }
    if (shirtBitmap != null)
      shirtBitmap.recycle();
    shirtBitmap = null;

    if (faceBitmaps != null) {
      for (int i = 0; i < faceBitmaps.length; i++) {
        if (faceBitmaps[i] != null) {
          faceBitmaps[i].recycle();
          faceBitmaps[i] = null;
        }
      }
      faceBitmaps = null;
    }

    if (ticker != null) {
      ticker.stop();
      ticker = null;
    }
    if (handler != null)
      handler.removeCallbacksAndMessages(null);

    MemoryMain.this.setResult(RESULT_OK);
    MemoryMain.this.finish();

  }

  public void bindView(MemoryView p){
    viewHolder.set(p);

  }
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      setRequestedOrientation(
              ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      MemoryMain.this.setVolumeControlStream(
              AudioManager.STREAM_MUSIC);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);

      configuration = getResources().getConfiguration();

      // Initialize the random generator.
      random = new Random();
      System.gc();

        cols = levelSizes[level][0];
        rows = levelSizes[level][1];

      // Arrays are allocated once at the largest board and reused by every level. Only the
      // top-left rows x cols area is used.
      tileStates = new TileState[maxRows][maxCols];    //board of tiles showing what side they are flipped to
      faceIndexes = new int[maxRows][maxCols];        //index in the image array for each of the flip images

      requestWindowFeature(Window.FEATURE_NO_TITLE);

      // Create number display.
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL);
      paint.setTextSize(25 * getResources().getDisplayMetrics().density);
      paint.setColor(Color.WHITE);

      gameState = GameState.INIT;

      // Start ticker timer.
      ticker = new Ticker(500, () -> {
        try {
          if (gameState == GameState.INIT) {
            gameState = GameState.PLAY;
          } else {
            if (remainingTiles == 0) {
              gameState = GameState.COMPLETE;
              remainingTiles = -1;
            }

            if (gameState == GameState.COMPLETE) {
              gameState = GameState.FINISHED;
              if (AppState.soundOn) {
                player = MediaPlayer.create(this, AppState.musicIds[musicIndex]);
                // Music cycles through musicIds in order, wrapping to the first.
                musicIndex++;
                if (musicIndex == AppState.musicIds.length)
                  musicIndex = 0;
                if (player != null) {
                  // Each praise player is freed once its sound has played.
                  player.setOnCompletionListener(MediaPlayer::release);
                  player.start();
                }
              }

              // A stored 0 means no score yet, so the first result is always kept. Later results
              // replace it only when fewer tries were needed.
              if (bestScores[AppState.currentSlot][level] == 0)
                bestScores[AppState.currentSlot][level] = tries;
              else if (tries < bestScores[AppState.currentSlot][level])
                bestScores[AppState.currentSlot][level] = tries;

              puzzleView.invalidate();

            } else if (gameState == GameState.FINISHED) {
             nextLevel();
            }
          }
        } catch (Exception ex) {
        }
      });

      ticker.setInterval(500);
      ticker.start();

      initLayout();

      final View rootView = findViewById(R.id.RootView);
      // This is the full display height until the insets listener replaces it with the height
      // minus system bars.
      Start.screenHeight = DisplayUtil.getMetrics(getWindowManager()).heightPixels;
      rootView.addOnAttachStateChangeListener(new InsetsAttachListener(MemoryMain.this,rootView));

      puzzleView = findViewById(R.id.puzzle);
      bindView(puzzleView);

       context = getApplicationContext();

      handler = new Handler(Looper.getMainLooper());
      // The board is built one second later on the main thread. Tile sizes then use whatever
      // screenHeight holds at that moment.
      handler.postDelayed(() -> {

        initBoard();
        puzzleView.reset();
        puzzleView.invalidate();
      }, 1000);
    }catch (NullPointerException ex){
      MemoryMain.this.setResult(RESULT_OK);
      MemoryMain.this.finish();
    }

  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    try {

      // The unlocked level is stored per pack. Best-score keys use 1-based level numbers.
      AppState.editor.putInt("LastOpenLevel" + AppState.currentSlot, unlockedLevels[AppState.currentSlot]);
      for (int i = 0; i < levelSizes.length; i++) {
        AppState.editor.putInt("BestScoreLevel" + (i + 1), bestScores[AppState.currentSlot][i]);
      }

      AppState.editor.commit();

      System.gc();
    }catch(NullPointerException ex)
    {
      // Ignore when the game state was never set up.
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Returning true keeps the default Back handling from also running.
      ClickGuard.blockClicks(MemoryMain.this);

      // Return to calling activity.
      releaseResources();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    super.onPause();
    // The ticker is stopped while paused, so completion and level advance wait until the activity
    // resumes.
    if (ticker != null)
      ticker.stop();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (ticker != null)
      ticker.start();

  }
}
