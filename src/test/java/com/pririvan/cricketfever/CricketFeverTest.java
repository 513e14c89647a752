package com.pririvan.cricketfever;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welritro.mtrussliband.core.MTrussSDKHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * Robolectric runs no GL thread, so the tests hand this stub to the renderer. glGetString answers
 * "GL-" plus the constant it was asked for, so a test can tell which constant was queried. Void
 * calls do nothing, and a call returning a number would throw because null cannot unbox.
 */
@RunWith(RobolectricTestRunner.class)
public class CricketFeverTest {

    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "GL-" + args[0] : null);

    private ActivityController<CricketFever> controller;
    private CricketFever game;
    private ICE3DAndroidFramework framework;
    private DemoRenderer renderer;

    @Before
    public void setUp() throws Exception {
        // The flag is static and the ad test sets it, so it is reset here to keep the tests
        // independent of their order.
        CricketFever.isMediationAd = false;
        // Fixed so that the "deviceid" property of the register content can be asserted.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "android-id-1");
        // setup() takes the activity through create, start and resume. The surface callbacks below
        // are then called by hand, with an 800 x 480 surface.
        controller = Robolectric.buildActivity(CricketFever.class).setup();
        game = controller.get();
        framework = (ICE3DAndroidFramework) field(game, "framework");
        renderer = game.getDemoGLSurfaceView().getDemoRenderer();
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 800, 480);
    }

    /**
     * Only finds fields declared on the owner's own class. An inherited field throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Logs build up over the whole test, so the asserts below compare running totals, not counts
     * per step.
     */
    private static long logs(String message) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.equals(message)).count();
    }

    /**
     * The event is recycled after dispatch, so it must not be kept by the view.
     */
    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        game.getDemoGLSurfaceView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void startCreatesTheEngineAndItsViewsAndRunsTheLoopUntilDestroyed() throws Exception {
        ViewGroup screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(game.getDemoGLSurfaceView(), screen.getChildAt(0));
        assertSame(game.getIAView(), screen.getChildAt(1));
        assertSame(game, ICE3DAndroidFramework.getActivity());
        // Both the stored pointer and a repeat initialisation give 1.
        assertEquals(1, field(framework, "nativeFrameworkPtr"));
        assertEquals(1, framework.initNativeFramework());
        assertEquals("GL-" + GL10.GL_VENDOR, renderer.getGLVendorName());

        assertFalse(framework.isLoopPaused());
        renderer.onDrawFrame(GL);
        assertTrue(ICE3DAndroidFramework.bRegisterAppCalled);
        controller.pause();
        assertTrue(framework.isLoopPaused());
        controller.resume();
        assertFalse(framework.isLoopPaused());

        // Destroying the activity closes the resource loader's stream.
        controller.pause().stop().destroy();
        assertNull(field(framework.getIce3DDefaultResourceLoader(), "stream"));
    }

    @Test
    public void touchesAreQueuedAndDispatchedOnePerLoop() {
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_MOVE, 15, 25);
        // A second move to the same point adds no drag log: the count below stays 1.
        touch(MotionEvent.ACTION_MOVE, 15, 25);
        touch(MotionEvent.ACTION_UP, 15, 25);
        assertEquals(1, logs("Mouse Down event generated 10 20"));
        assertEquals(1, logs("Mouse Drag event generated 15 25"));

        renderer.onDrawFrame(GL);
        assertEquals(1, logs("dispatching down event"));
        framework.pauseLoop(true);
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        // While paused, frames dispatch nothing. The down queued during the pause comes out only
        // after the up already ahead of it, one event per frame.
        renderer.onDrawFrame(GL);
        renderer.onDrawFrame(GL);
        framework.pauseLoop(false);
        renderer.onDrawFrame(GL); // the up event
        assertEquals(1, logs("dispatching down event"));
        renderer.onDrawFrame(GL);
        assertEquals(2, logs("dispatching down event"));
        renderer.onDrawFrame(GL); // the queue is empty
        assertEquals(2, logs("dispatching down event"));
    }

    @Test
    public void theTouchQueueDropsEventsWhenFullAndWrapsAround() {
        // The queue holds 50 events, so the 51st down is refused and logged once.
        for (int i = 0; i < 51; i++) {
            touch(MotionEvent.ACTION_DOWN, i, i);
        }
        assertEquals(1, logs("Failed to enque event:" + ICE3DEvents.MOUSE_DOWN_EVENT));
        renderer.onDrawFrame(GL);
        // One frame freed the head slot, so this up fits by wrapping to the start. The next up
        // finds the queue full again.
        touch(MotionEvent.ACTION_UP, 1, 1); // takes the freed first slot
        assertEquals(1, logs("Failed to enque event:" + ICE3DEvents.MOUSE_DOWN_EVENT));
        touch(MotionEvent.ACTION_UP, 2, 2);
        assertEquals(1, logs("Failed to enque event:" + ICE3DEvents.MOUSE_UP_EVENT));
        for (int i = 0; i < 50; i++) {
            renderer.onDrawFrame(GL);
        }
        // One down left on the first frame, and the 50 frames take the other 49 downs and the up:
        // 1 + 49 = 50.
        assertEquals(50, logs("dispatching down event"));
    }

    @Test
    public void resourcePacksReadBySizeOffsetSkipAndReset() {
        // The default pack is this header line followed by the bytes 0 to 255, so its size is
        // header.length + 256.
        byte[] header = "ICE3D placeholder pack cricket\n".getBytes();
        int size = header.length + 256;
        assertEquals(size, framework.getDefaultResourceSize());
        assertEquals(64 * 1024, framework.getDefaultResourceLoaderMaxBufferSize());
        assertArrayEquals(new byte[]{0, 1, 2, 3}, framework.readDefaultResource(header.length, 4));
        assertArrayEquals(new byte[]{(byte) 254, (byte) 255}, framework.readResource(size - 2));
        assertArrayEquals(new byte[]{'I', 'C'}, framework.readDefaultResource(0, 2));
        assertTrue(framework.skipResourceBytes(header.length));
        // Skipping the whole size fails, since the position is already past the header.
        assertFalse(framework.skipResourceBytes(size));
        assertTrue(framework.resetResource());
        // A read starting past the end gives null.
        assertNull(framework.readDefaultResource(size + 1, 1));

        // Names match without regard to case. An unknown or null name returns false and keeps the
        // loader already selected.
        assertTrue(framework.selectResourceLoader("STADIUM.DAT"));
        assertEquals("stadium.dat", framework.getIce3DDefaultResourceLoader().getName());
        assertEquals("ICE3D placeholder pack stadium\n".length(), framework.getDefaultResourceSize());
        assertFalse(framework.selectResourceLoader("pitch.dat"));
        assertFalse(framework.selectResourceLoader(null));
        assertEquals("stadium.dat", framework.getIce3DDefaultResourceLoader().getName());
    }

    @Test
    public void readFileGivesTheBytesOfARawResource() throws Exception {
        InputStream raw = game.getResources().openRawResource(R.raw.ground);
        byte[] expected = new byte[raw.available()];
        raw.read(expected);
        // The name is matched to the raw resource without regard to case. A name with no raw
        // resource gives null.
        assertArrayEquals(expected, framework.readFile("Ground.dat"));
        assertNull(framework.readFile("scoreboard.png"));
    }

    @Test
    public void filesAreKeptInPrivateStorage() {
        // Handles are positive; -1 marks a failed open or write.
        int handle = framework.fopen("save.bin", ICE3DFileManager.OPEN_WRITE);
        assertTrue(handle > 0);
        assertEquals(5, framework.fwrite(handle, "hello".getBytes(), 5));
        assertEquals(0, framework.fseek(handle, 1, ICE3DFileManager.SEEK_SET));
        assertArrayEquals("ell".getBytes(), framework.fread(handle, 3));
        assertEquals(0, framework.fseek(handle, -1, ICE3DFileManager.SEEK_END));
        // Asking for 10 bytes at position 4 of "hello" gives only the one that is left.
        assertArrayEquals("o".getBytes(), framework.fread(handle, 10));
        // The position is 5 after that read, and 5 - 9 = -4 is before the start, so the seek fails
        // with -1.
        assertEquals(-1, framework.fseek(handle, -9, ICE3DFileManager.SEEK_CUR));
        framework.fclose(handle);
        assertTrue(new File(game.getFilesDir(), "save.bin").isFile());

        int append = framework.fopen("save.bin", ICE3DFileManager.OPEN_APPEND);
        framework.fwrite(append, "!".getBytes(), 1);
        framework.fclose(append);
        int read = framework.fopen("save.bin", ICE3DFileManager.OPEN_READ);
        assertArrayEquals("hello!".getBytes(), framework.fread(read, 100));

        // Reads on an unknown or closed handle give these four bytes instead of null.
        byte[] error = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        assertArrayEquals(error, framework.fread(999, 4));
        framework.fclose(read);
        assertArrayEquals(error, framework.fread(read, 4));
        assertEquals(-1, framework.fopen("missing.bin", ICE3DFileManager.OPEN_READ));
        assertEquals(-1, framework.fwrite(999, "x".getBytes(), 1));
    }

    @Test
    public void soundsLoadPlayPauseResumeStopAndRelease() throws Exception {
        // Duration 1000 ms with no preparation delay, so players are prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AndroidSoundManager sounds = (AndroidSoundManager) field(framework, "soundManager");
        SoundPool pool = (SoundPool) field(sounds, "pool");
        assertEquals(-1, framework.LoadSound("crowd.ogg", false));

        // As the asserts show, false goes to the SoundPool and true to a MediaPlayer kept in the
        // "sounds" map.
        int effect = framework.LoadSound("stadium.dat", false);
        int music = framework.LoadSound("ground.dat", true);
        assertTrue(effect > 0 && music > 0 && effect != music);
        framework.PlaySound(effect);
        framework.PlaySound(music);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.stadium));
        MediaPlayer player = (MediaPlayer) field(((Map<?, ?>) field(sounds, "sounds")).get(music), "player");
        assertTrue(player.isPlaying());

        controller.pause(); // the game's pause pauses its sounds
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
        framework.PauseSound(music);
        // Resuming all sounds does not restart one paused by PauseSound; only the game's own pause
        // is undone.
        framework.ResumeAllSounds();
        assertFalse(player.isPlaying());
        framework.PlaySound(music);
        framework.StopSound(music);
        assertFalse(player.isPlaying());
        framework.PlaySound(music);
        framework.StopAllSounds();
        assertFalse(player.isPlaying());

        framework.ReleaseSound(effect);
        assertFalse(((Map<?, ?>) field(sounds, "sounds")).containsKey(effect));
        // Closing releases every player, which leaves it in the END state.
        framework.onClose();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void registerAppContentHoldsTheDeviceAppGlScreenAndPlayTime() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        for (int i = 0; i < 2; i++) { // two short sessions keep their half seconds
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        }
        Properties props = framework.generateRegisterAppContent();
        assertEquals("android", props.getProperty("platform"));
        assertEquals("1", props.getProperty("appvercode"));
        assertEquals("android-id-1", props.getProperty("deviceid"));
        assertEquals(CricketFever.class.getName(), props.getProperty("appname"));
        assertEquals("GL-" + GL10.GL_VERSION, props.getProperty("glversion"));
        assertEquals("GL-" + GL10.GL_RENDERER, props.getProperty("glrenderer"));
        assertEquals(String.valueOf(game.getDemoGLSurfaceView().getMeasuredWidth()), props.getProperty("screenwidth"));
        // 4 s before the first pause, then 1.5 s, then the still running 1.5 s: 4 + 1.5 + 1.5 = 7.
        assertEquals("7", props.getProperty("playtime"));

        // The play time is kept across runs.
        controller.pause().stop().destroy();
        CricketFever next = Robolectric.buildActivity(CricketFever.class).setup().get();
        assertEquals(7, next.getPrevActiveTime());
    }

    @Test
    public void adViewIsShownHiddenAndPutUpAsAdPage() throws Exception {
        View ad = game.getIAView();
        assertEquals(View.GONE, ad.getVisibility());
        framework.enableIAD();
        // The change may arrive after the looper was idled, so it is polled for up to 200 x 10 ms.
        for (int i = 0; i < 200 && ad.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, ad.getVisibility());
        framework.disableIAD();
        for (int i = 0; i < 200 && ad.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, ad.getVisibility());

        // Argument 0 puts the ad at the top and 1 at the bottom. Both set the mediation flag.
        framework.enableADScreen(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        assertTrue(CricketFever.isMediationAd);
        framework.unloadAdScreen(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ad.getVisibility());

        framework.enableADScreen(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        framework.unloadAdScreen(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ad.getVisibility());
        // After unloading with 2 the flag is cleared.
        assertFalse(CricketFever.isMediationAd);
    }

    @Test
    public void purchaseOpensTheBillingScreenAndReportsTheLicenceStateOnReturn() {
        framework.QueryInventory(1);
        assertEquals(1, logs("Purchase DOne"));
        framework.PurchaseInventory(1);
        Intent billing = shadowOf(game).getNextStartedActivity();
        assertEquals(MTrussSDKHandler.class.getName(), billing.getComponent().getClassName());
        // A cancelled purchase logs the same line again and leaves no paid licence.
        shadowOf(game).receiveResult(billing, Activity.RESULT_CANCELED, null);
        assertEquals(2, logs("Purchase DOne"));
        assertFalse(com.welritro.mtrussliband.core.MTrussSDK.hasValidPaidLicense(game));
    }

    @Test
    public void notifyCompletionFinishesAndPausesTheLoop() {
        framework.notifyCompletion();
        assertTrue(game.isFinishing());
        assertTrue(framework.isLoopPaused());
    }
}
