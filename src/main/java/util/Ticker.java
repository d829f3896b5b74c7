package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every interval until stopped.
 */
public class Ticker
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private int intervalMs;
    private boolean running;

    private final Runnable tick = new Runnable()
    {
        @Override
        public void run()
        {
            task.run();
            if (running)
            {
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public Ticker(int intervalMs, Runnable task)
    {
        this.intervalMs = intervalMs;
        this.task = task;
    }

    public void setInterval(int intervalMs)
    {
        this.intervalMs = intervalMs;
    }

    /**
     * Runs the task one interval from now and then every interval; a running ticker is left as it is.
     */
    public void start()
    {
        if (!running)
        {
            running = true;
            handler.postDelayed(tick, intervalMs);
        }
    }

    public void stop()
    {
        running = false;
        handler.removeCallbacks(tick);
    }
}
