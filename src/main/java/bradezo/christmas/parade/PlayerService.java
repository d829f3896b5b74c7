package bradezo.christmas.parade;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import state.AppState;

/**
 * Started service that prepares a looping player for AppState.musicRes on each start command,
 * releasing the one before; nothing here calls start().
 */
public class PlayerService extends Service
{
    MediaPlayer player;
    Uri mediaUri;
    SharedPreferences preferences;

    public void preparePlayer(final Uri mediaUri)
    {
        if (player != null)
            player.release();
        player = MediaPlayer.create(this, AppState.musicRes);

        if(player != null)
        {
            player.setLooping(true);

            player.setVolume(100,100);
        }
    }

    /**
     * Has no members, so a bound client receives only the bare IBinder.
     */
    public class LocalBinder extends Binder
    {

    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        // A sticky service may be restarted with a null intent.
        mediaUri = intent != null ? intent.getData() : null;
        preparePlayer(mediaUri);
        preferences = getSharedPreferences("sp", MODE_PRIVATE);

        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (player != null)
            player.release();
    }

}
