/*
 * Tests the background music. Open starts BackgroundSoundService, and its player follows whether
 * an activity is in the foreground, the music setting, on and off messages sent through a
 * Messenger, and the screen state that ScreenReceiver records. ShadowMediaPlayer is given short
 * media for every source so that players can be prepared and started. PlayerService is checked on
 * its own for replacing and releasing its looping player.
 */
package bradezo.christmas.parade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import state.ActivityTracker;
import state.AppState;
import util.AdConfig;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest
{
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<BackgroundSoundService> service;

    @Before
    public void musicExists() throws ReflectiveOperationException
    {
        // Every data source gets 1000 ms of media and no preparation delay, which
        // ShadowMediaPlayer needs before it can prepare a player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Activities of earlier tests in this process were never stopped.
        Field started = ActivityTracker.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setInt(null, 0);
        AppState.soundOn = true;
    }

    @After
    public void stopService()
    {
        if (service != null)
        {
            service.destroy();
        }
    }

    /** Launches Open and runs the service that Open started. */
    ActivityController<Open> launchWithMusic()
    {
        ActivityController<Open> open = AppStartTest.launch();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundSoundService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(BackgroundSoundService.class, intent).create().startCommand(0, 1);
        return open;
    }

    void send(String command) throws RemoteException
    {
        Message message = Message.obtain();
        if (command != null)
        {
            // A string that comes from a client over IPC is not the interned literal.
            message.getData().putString("MyString", new String(command));
        }
        // onBind returns the service's Messenger binder. Idling the main looper lets the message
        // be handled before the next check.
        new Messenger(service.get().onBind(new Intent())).send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void screen(String action)
    {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void musicPlaysWhileAnActivityIsInFront() throws InterruptedException
    {
        ActivityController<Open> open = launchWithMusic();
        assertEquals(R.raw.music, AppState.musicRes);
        assertTrue(ActivityTracker.isForeground());
        assertTrue(AdConfig.inForeground);
        MediaPlayer player = service.get().player;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        open.pause().stop();
        assertFalse(AdConfig.inForeground);
        // A real 700 ms wait, with no looper idling, is enough for the music to pause once no
        // activity is started, and to resume after a restart.
        Thread.sleep(700);
        assertFalse(player.isPlaying());

        open.restart();
        Thread.sleep(700);
        assertTrue(player.isPlaying());
    }

    @Test
    public void messagesTurnTheMusicOffAndOnWhileTheSettingIsOff() throws Exception
    {
        // With the setting off, the player starts silent. "on" and "off" messages still drive it,
        // and after an "on" it keeps playing in the background.
        AppState.soundOn = false;
        ActivityController<Open> open = launchWithMusic();
        MediaPlayer player = service.get().player;
        assertFalse(player.isPlaying());
        send("on");
        assertTrue(player.isPlaying());
        send("off");
        assertFalse(player.isPlaying());
        send("on");
        open.pause().stop();
        Thread.sleep(700);
        assertTrue(player.isPlaying());

        // Turning the screen off by itself leaves the music playing. A message with no command
        // then stops it while the screen is off.
        screen(Intent.ACTION_SCREEN_OFF);
        assertFalse(ScreenReceiver.screenOn);
        assertTrue(player.isPlaying());
        send(null);
        assertFalse(player.isPlaying());
        send("on");
        assertTrue(player.isPlaying());
        screen(Intent.ACTION_SCREEN_ON);
        assertTrue(ScreenReceiver.screenOn);

        // Destroying the service releases its player. The last check shows that the receiver stops
        // updating screenOn after the service is destroyed.
        service.destroy();
        service = null;
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        screen(Intent.ACTION_SCREEN_OFF);
        assertTrue(ScreenReceiver.screenOn);
    }

    @Test
    public void playerServicePreparesALoopingPlayer()
    {
        AppStartTest.launch();
        Intent intent = new Intent(app, PlayerService.class);
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class, intent)
                .create().startCommand(0, 1);
        MediaPlayer first = controller.get().player;
        assertTrue(first.isLooping());
        assertFalse(first.isPlaying());

        // A second start command releases the first player and prepares a new looping one; destroy
        // releases that one too.
        controller.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = controller.get().player;
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }
}
