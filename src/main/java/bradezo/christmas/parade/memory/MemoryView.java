package bradezo.christmas.parade.memory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import state.AppState;

import java.util.Timer;
import java.util.TimerTask;

public class MemoryView extends View {

  private FlipHandler handler;

  static boolean matched = false;

  TimerTask  flipTask;

  Timer flipTimer;

 private static  final Object lock = new Object();
 private static final ThreadLocal contextHolder = new ThreadLocal<>();

  /**
   * Selected tiles are encoded as (row << 8) + col, with -1 meaning none. For example, row 2, col
   * 5 gives 517. Columns stay below 256 since boards are at most 13 wide.
   */
  static private int firstTile = -1, secondTile = -1;

  static private FlipHandler getHandler(MemoryView active){
    return active.handler;}

  static private int getFirstTile(){
    return firstTile;
  }

  static private int getSecondTile(){
    return secondTile;
  }

  static private Object getLock(){return lock;}

  static private void setFirstTile(int firstTile){
    MemoryView.firstTile=firstTile;
  }

  static private void setSecondTile(int secondTile){
    MemoryView.secondTile=secondTile;
  }

  public MemoryView(Context context, AttributeSet attrs) {
    super(context, attrs);

    setFocusable(true);
    setFocusableInTouchMode(true);

    // Activate the timer handler loop.
    handler=new FlipHandler();
    reset();
  }

  /**
   * Handler for delayed tile flips.
   */
  static class FlipHandler extends Handler {

    /**
     * A matched pair becomes NON_VISIBLE and lowers remainingTiles by 2, which the activity's
     * ticker watches. A mismatched pair turns back to SHIRT. This runs from the delayed flip
     * message or directly on the next tap.
     */
    public static void resolveTurn() {
      try {
        if (MemoryView.matched) {
          MemoryView.matched = false;
          MemoryMain.TileState ts = MemoryMain.TileState.NON_VISIBLE;
          MemoryMain.tileStates[MemoryView.getFirstTile() >> 8][MemoryView.getFirstTile() & 0xff] = ts;
          MemoryMain.tileStates[MemoryView.getSecondTile() >> 8][MemoryView.getSecondTile() & 0xff] = ts;
          MemoryView.setSecondTile(-1);
          MemoryView.setFirstTile(-1);
          MemoryMain.remainingTiles -= 2;

        } else if (MemoryView.getFirstTile() != -1 && MemoryView.getSecondTile() != -1) {
          MemoryMain.TileState ts = MemoryMain.TileState.SHIRT;
          MemoryMain.tileStates[MemoryView.getFirstTile() >> 8][MemoryView.getFirstTile() & 0xff] = ts;
          MemoryMain.tileStates[MemoryView.getSecondTile() >> 8][MemoryView.getSecondTile() & 0xff] = ts;
          MemoryView.setSecondTile(-1);
          MemoryView.setFirstTile(-1);
        }
        MemoryMain.puzzleView.invalidate();
      }catch (Exception ex){

      }

    }

    @Override
    public void handleMessage(Message msg) {
// The same lock is held by the timer task that sends this message.
synchronized (MemoryView.getLock()) {
  resolveTurn();
}
    }
  }

  // Draw a tile.
  private void drawTile(Canvas canvas, int c, int r) {
    int x = c * MemoryMain.tileWidth;
    int y = r * MemoryMain.tileHeight;
    try {

      // NON_VISIBLE tiles draw nothing, leaving the black background.
      switch (MemoryMain.tileStates[r][c]) {

        case SHIRT:    //if the tile is face down, draw the back
          canvas.drawBitmap(MemoryMain.shirtBitmap, x, y + MemoryMain.topOffset, null);
          break;

        case FACE:  //if the tile is turned over, draw the picture
          if(MemoryMain.tileWidth<MemoryMain.tileHeight)
          canvas.drawBitmap(MemoryMain.faceBitmaps[MemoryMain.faceIndexes[r][c]], x, y + MemoryMain.topOffset+MemoryMain.tileHeight/8.0F, null);
          else {
            // The square face is centered horizontally. The tileHeight/8 offset centers its
            // 3/4-high image vertically: (1 - 3/4) / 2 = 1/8.
            canvas.drawBitmap(MemoryMain.faceBitmaps[MemoryMain.faceIndexes[r][c]], x + (MemoryMain.tileWidth - MemoryMain.tileHeight) / 2.0F, y + MemoryMain.topOffset + MemoryMain.tileHeight / 8.0F, null);
          }
      }

    }catch(NullPointerException ex){
Log.d("Error","Ups");
    }
  }

  /**
   * Reset all the tiles to their initial values.
   */
  public void reset() {
    firstTile = -1;
    secondTile = -1;

  }

  public void release() {
   handler=null;
    if (flipTask != null) {
     flipTask.cancel();
     flipTask=null;
    }
    if (flipTimer != null) {
      flipTimer.cancel();
      flipTimer=null;
    }
  }

  // Handle the drawing.
  @Override
  protected void onDraw(Canvas canvas) {
    try {
      // Test if canvas is available.
      if (canvas != null) {
        canvas.drawColor(Color.BLACK);

        // Write amount of tries, the level and the best score in the upper area.
        String str = "Tries: "
                + MemoryMain.tries + "  Level: " + (MemoryMain.level + 1);

        if (MemoryMain.bestScores[AppState.currentSlot][MemoryMain.level] != 0)
          canvas.drawText(str += "  Best: " + MemoryMain.bestScores[AppState.currentSlot][MemoryMain.level], 0, MemoryMain.topOffset - 3, MemoryMain.paint);
        else canvas.drawText(str, 0, MemoryMain.topOffset - 3, MemoryMain.paint);

        // Draw tiles.

        for (int i = 0; i < MemoryMain.rows; i++) {
          for (int j = 0; j < MemoryMain.cols; j++) {
            drawTile(canvas, j, i);
          }
        }
      }
    }catch (Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * User touched the screen.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    try {
      // Handle only the up event.
    // Only ACTION_UP counts as a tap. Returning true keeps the gesture's later events coming.
    if (event.getAction() != MotionEvent.ACTION_UP)
      return true;

    // Get touch position.
    int x = (int) event.getX();
    int y = (int) event.getY() - MemoryMain.topOffset;

    // What area was hit?

      // If we touched a shirt ...
      if (y >= 0 && MemoryMain.tileStates[y / MemoryMain.tileHeight][x / MemoryMain.tileWidth] == MemoryMain.TileState.SHIRT) {

        // Resolve the current turn an reset.
        if ((firstTile != -1) && (secondTile != -1)) {
          // A third tap while two faces show resolves the turn at once instead of waiting for the
          // timer.
          FlipHandler.resolveTurn();
        }

        // Determine the first/second press.
        if (firstTile == -1) {

          firstTile = ((y / MemoryMain.tileHeight << 8) + (x / MemoryMain.tileWidth));//row in the high byte, column in the low byte
          MemoryMain.tileStates[y / MemoryMain.tileHeight][x
                  / MemoryMain.tileWidth] = MemoryMain.TileState.FACE;

        } else if (secondTile == -1) {
          secondTile = (y / MemoryMain.tileHeight << 8)
                  + (x / MemoryMain.tileWidth);
          // Tapping the first tile again neither counts a try nor starts a flip.
          if (firstTile != secondTile) {
            MemoryMain.tries++;
            MemoryMain.tileStates[y / MemoryMain.tileHeight][x
                    / MemoryMain.tileWidth] = MemoryMain.TileState.FACE;

            if (MemoryMain.faceIndexes[firstTile >> 8][firstTile & 0xff] == MemoryMain.faceIndexes[secondTile >> 8][secondTile & 0xff]){
              matched = true;
            }

            // The timer thread only sends a message. The handler then resolves the turn on the
            // thread that created this view.
            flipTask = new TimerTask() {
              @Override
              public void run() {
                try {
                  synchronized (lock) {
                    MemoryView.getHandler(MemoryView.this).sendEmptyMessage(0);
                  }
                }catch(Exception ex ){

                }
              }
            };
            // A turn resolved by a third tap leaves its timer pending; it must not resolve this one.
            if (flipTimer != null)
              flipTimer.cancel();
            flipTimer = new Timer(false);
            // The two faces stay visible for one second before being resolved.
            flipTimer.schedule(flipTask, 1000);
          }else{
            //touching the same tile again doesn't count
            secondTile = -1;

          }

        }
      }

    }catch(ArrayIndexOutOfBoundsException ex ){

    }
    // Redraw the screen.
    invalidate();
    return true;
  }

  public void setContext(Context context) {

    contextHolder.set(context);

  }
}
