package bradezo.christmas.parade;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import state.ActivityTracker;
import state.AppState;
import util.AdConfig;

import java.util.Timer;
import java.util.TimerTask;

/***********************************************************************************************
 * This class works in the background and manages the playback of the sound.
 * This implementation works in pair with a ScreenReceiver,
 * that works in symbiosis with the service and asynchronously informs it
 * of the state of the screen.
 * The service regulates playback depending on the state of the screen
 * and on whether the application is in the foreground.
 ***********************************************************************************************/
public class BackgroundSoundService extends Service
{
    // Player.
    MediaPlayer player;
    // Telephone manager.
    TelephonyManager telephonyManager;
    // State listener.
    PhoneStateListener phoneStateListener;


    /**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return messenger.getBinder();
    }

    /**
     * Message handler from incoming Messages.
     */
    class IncomingHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // MediaPlayer.create can return null, and then every message is ignored.
            if(player != null) {
                try {
                        Log.d("SOUND", "IncomingHandler start foreground == " + AdConfig.inForeground);
                    String dataString;
                    if (ScreenReceiver.screenOn)
                    {
                        Log.d("SOUND", "Screen is on");
                    }
                    else
                    {
                        Log.d("SOUND", "Screen is off");

                        // Pause only a playing player; this screen check runs before the message's
                        // own command is applied.
                        if (player.isPlaying())
                        {
                            player.pause();
                            Log.d("SOUND", "pause");
                        }
                    }
                    // A missing "MyString" key yields null, which matches neither branch below, so
                    // only the screen check takes effect.
                    dataString = msg.getData().getString("MyString");
                    Log.d("SOUND", "dataString=" + dataString);
                    if("on".equals(dataString))
                    {
                        if (!player.isPlaying())
                        {
                            player.start();
                            Log.d("SOUND", "start");
                        }
                    }
                    else if("off".equals(dataString))
                    {
                        if (player.isPlaying())
                        {
                            player.pause();
                            Log.d("SOUND", "pause");
                        }
                    }
                } catch (IllegalStateException e) {
                    Log.d("SOUND", "IncomingHandler exeception");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Target we publish for clients to send messages to IncomingHandler.
     */
    final Messenger messenger = new Messenger(new IncomingHandler());

    private Timer timer;
    private final ScreenReceiver screenReceiver = new ScreenReceiver();
    /**
     * Service initialization.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);
        // The result may be null if the resource cannot be prepared; the rest of the class checks
        // for that before use.
        player = MediaPlayer.create(this, AppState.musicRes);
        if(player != null)
        {
            player.setLooping(true);
            player.setVolume(100,100);
        }

        // Periodically pause or resume playback depending on whether the app is in the foreground.
        timer = new Timer();
        // Runs on the Timer's own thread, first at once and then every 500 ms. Playback follows
        // the foreground state only while sound is enabled.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // An exception escaping a TimerTask would end the Timer thread and stop all later
                // ticks, so everything, including a null player, is caught here.
                try
                {
                    if (AppState.soundOn)
                    {
                        if(player.isPlaying()) {
                            if (!ActivityTracker.isForeground()) {
                                player.pause();
                                Log.d("SOUND", "Pereodic pause");
                            }
                        }
                        else {
                            if (ActivityTracker.isForeground()) {
                                player.start();
                                Log.d("SOUND", "Pereodic start");
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 0, 500);
    }

    /**
     * Service destruction.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(screenReceiver);

        if(timer != null)
        {
            // Without cancel the Timer thread outlives the service and keeps calling into the
            // released player every 500 ms.
            timer.cancel();
        }

        if (player != null)
        {
            // Stop, then release; after release the player must not be touched, so the timer is
            // cancelled above.
            player.stop();
            player.release();
        }

        // Unregisters the phone listener only when a manager was set.
        if (telephonyManager != null)
        {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Service starting command.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        if (AppState.soundOn)
        {
            if (player != null)
            {
                player.start();
            }
        }

        // The system recreates a killed service and calls this again, possibly with a null intent,
        // which is never read here.
        return START_STICKY;
    }
}
