/*
 * Runs the whole game under Robolectric and checks what reached the engine by reading the "hm" log
 * lines in order. Each test starts GameActivity in startGame, finds the GameView by id 777 and
 * takes its private renderer by reflection, so the test thread can play the GL thread's part.
 * Keys, touches and text are queued on the UI side and only handed on when onDrawFrame runs, after
 * onSurfaceCreated has logged the engine's init line. Sounds go through AudioSystem's static post
 * calls and are polled with waitFor, because they change state on the audio thread. stopAudio ends
 * that thread and clears GameApp's static field after every test.
 */
package com.syvirel.HotelMogul;

import static android.view.KeyEvent.*;
import static com.pelrovia.zge.AudioSystem.getSoundState;
import static com.pelrovia.zge.AudioSystem.postCommandEvent;
import static com.pelrovia.zge.AudioSystem.postPlayEvent;
import static com.pelrovia.zge.AudioSystemEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovia.zge.AudioSystem;
import com.pelrovia.zge.IOProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The game started from its manifest under Robolectric; what reached the engine is read from the
 * libhm stand-in's "hm" lines.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	/**
	 * Set anew by startGame before each test.
	 */
	private ActivityController<GameActivity>	mController;
	private GameActivity	mActivity;
	private GameView	mView;
	private GLSurfaceView.Renderer	mRenderer;

	@Before
	public void startGame()
	{
		// Robolectric's MediaPlayer needs media info for each data source; every sound here gets a
		// 1000 ms length and no preparation delay, which
		// soundsPlayUntilTheyEndAndFinishedOnesAreReleased relies on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		mController	= Robolectric.buildActivity(GameActivity.class).setup();
		mActivity	= mController.get();
		mView	= mActivity.findViewById(777);
		mRenderer	= ReflectionHelpers.getField(mView, "mRenderer");
	}

	@After
	public void stopAudio() throws InterruptedException
	{
		// One AudioSystem thread per started game: GameApp keeps it in a static field.
		AudioSystem audio	= GameApp.getAudioSystem();
		// join waits until the audio thread has ended, so it cannot post into the next test.
		audio.shutdown();
		audio.join();
		ReflectionHelpers.setStaticField(GameApp.class, "mAudioSystem", null);
	}

	@Test
	public void startShowsTheGameViewAndPlaysOnlySounds()
	{
		ViewGroup gameLayout	= mActivity.findViewById(R.id.GameLayout);
		// The GameView must be the layout's first child and focusable in touch mode too; the text
		// field and the splash start hidden.
		assertSame(mView, gameLayout.getChildAt(0));
		assertTrue(mView.isFocusable() && mView.isFocusableInTouchMode());
		assertEquals(View.GONE, mActivity.findViewById(R.id.EditText).getVisibility());
		assertEquals(View.GONE, mActivity.findViewById(R.id.SplashLayout).getVisibility());

		// A second onCreate in the same process keeps the one audio thread.
		mController.recreate();
		// Sound state reads 2 while playing and 0 when paused, stopped, released or unknown: the
		// assets_de pack gets an id but stays at 0 while music_menu reaches 2.
		int pack	= postPlayEvent(PLAY, "assets_de");
		int sound	= postPlayEvent(PLAY, "music_menu");
		waitFor(() -> getSoundState(sound) == 2);
		assertEquals(0, getSoundState(pack));
	}

	@Test
	public void surfaceCreatedInitsTheEngineWithTheLanguagesPack()
	{
		// The back key pressed before onSurfaceCreated stays queued: this frame logs nothing, and
		// the frame after the init loop delivers it as "key 0 4 0" (ACTION_DOWN is 0, KEYCODE_BACK
		// is 4).
		key(ACTION_DOWN, KEYCODE_BACK);
		mRenderer.onDrawFrame(null);
		assertEquals(List.of(), engine());

		String files	= mActivity.getFilesDir().getPath();
		// Each language maps to its pack name; "it" has none, so its second list is empty, e.g. ru
		// gives "init ru <files> <files>/user [assets] [assets_ru]".
		String[][] packs	= {{"ru", "assets_ru"}, {"de", "assets_de"}, {"es", "assets_es"},
				{"fr", "assets_fr"}, {"pl", "assets_pl"}, {"it", ""}};
		for (String[] pack : packs)
		{
			// onSurfaceCreated takes the language from the default locale, so each pass inits the
			// engine again in another language.
			Locale.setDefault(new Locale(pack[0]));
			mRenderer.onSurfaceCreated(null, null);
			assertEquals("init " + pack[0] + " " + files + " " + files + "/user [assets] [" + pack[1] + "]",
					last(engine()));
		}
		// Init also creates the user directory under the files dir.
		assertTrue(new File(files, "user").isDirectory());

		mRenderer.onDrawFrame(null);
		assertEquals("key 0 4 0", last(engine()));
	}

	@Test
	public void surfaceChangedResizesTheEngine()
	{
		// Resize needs no init first: it is the only line logged.
		mRenderer.onSurfaceChanged(null, 800, 480);
		assertEquals(List.of("resize 800x480"), engine());
	}

	@Test
	public void frameHandsNewestTextThenKeysThenTouches() throws Exception
	{
		// Two text changes before one frame leave only the newest, "Anna"; the frame then hands on
		// text, then keys, then the touch.
		mRenderer.onSurfaceCreated(null, null);
		mView.OnEditTextChanged("Ann");
		mView.OnEditTextChanged("Anna");
		key(ACTION_DOWN, KEYCODE_BACK);
		touchDuringFrame(10, 20);
		assertEquals(List.of("text Anna", "key 0 4 0", "touch 0 10 20"), afterInit());

		// A second frame with nothing queued adds no line.
		mRenderer.onDrawFrame(null);
		assertEquals(3, afterInit().size());
	}

	@Test
	public void onlyBackKeysReachTheEngine()
	{
		mRenderer.onSurfaceCreated(null, null);
		// Only KEYCODE_BACK is claimed: A returns false on down and up and is never queued, so the
		// frame logs just the back down and up.
		assertTrue(key(ACTION_DOWN, KEYCODE_BACK));
		assertFalse(key(ACTION_DOWN, KEYCODE_A));
		assertFalse(key(ACTION_UP, KEYCODE_A));
		assertTrue(key(ACTION_UP, KEYCODE_BACK));
		mRenderer.onDrawFrame(null);
		assertEquals(List.of("key 0 4 0", "key 1 4 0"), afterInit());
	}

	@Test
	public void touchWaitsForTheNextFrameAtMostOneSecond() throws Exception
	{
		mRenderer.onSurfaceCreated(null, null);
		// The GL thread draws after 200 ms, so the touch is let through soon after, well under 900
		// ms.
		long waited	= touchDuringFrame(5, 6);
		assertTrue(waited < 900);
		assertEquals(List.of("touch 0 5 6"), afterInit());

		// With no frame drawn, the touch gives up after about one second (900 to 1900 ms allows
		// for timing) and adds no line.
		long start	= System.nanoTime();
		mView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 7, 8, 0));
		waited	= (System.nanoTime() - start) / 1000000;
		assertTrue(waited >= 900 && waited < 1900);
		assertEquals(1, afterInit().size());
	}

	@Test
	public void editTextShowsTheEnginesTextAndSendsBackWhatTheUserTypes()
	{
		mRenderer.onSurfaceCreated(null, null);
		EditText field	= mActivity.findViewById(R.id.EditText);
		mView.showEditText("Ann");
		// The view change is only seen after the main looper has run its queued work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals("Ann", field.getText().toString());
		// Showing the engine's own text does not echo it back as a text line; a user edit below is
		// sent on the next frame.
		mRenderer.onDrawFrame(null);
		assertEquals(List.of(), afterInit());

		field.setText("Anna");
		mRenderer.onDrawFrame(null);
		assertEquals(List.of("text Anna"), afterInit());

		mView.hideEditText();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, field.getVisibility());
	}

	@Test
	public void hidingTheSplashResumesPausedSounds()
	{
		View splash	= mActivity.findViewById(R.id.SplashLayout);
		mView.showSplash();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, splash.getVisibility());
		// The splash shows its image and the loading string.
		assertNotNull(((ImageView) mActivity.findViewById(R.id.ImageView01)).getDrawable());
		assertEquals(mActivity.getString(R.string.loading),
				((TextView) mActivity.findViewById(R.id.TextView01)).getText().toString());

		// After PAUSE_ALL holds the loop at 0, hideSplash alone brings it back to 2 with no
		// RESUME_ALL.
		int sound	= postPlayEvent(PLAY_LOOPED, "rain");
		waitFor(() -> getSoundState(sound) == 2);
		postCommandEvent(PAUSE_ALL, -1);
		waitFor(() -> getSoundState(sound) == 0);
		mView.hideSplash();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, splash.getVisibility());
		waitFor(() -> getSoundState(sound) == 2);
	}

	@Test
	public void leavingPausesSoundsAndTheEngine()
	{
		int sound	= postPlayEvent(PLAY_LOOPED, "music_game1");
		waitFor(() -> getSoundState(sound) == 2);
		// pause logs "paused" to the engine at once, while the audio thread pauses the loop some
		// time later, hence waitFor.
		mController.pause();
		assertEquals(List.of("paused"), engine());
		waitFor(() -> getSoundState(sound) == 0);

		// Robolectric's GLSurfaceView does nothing on resume: coming back only has to run cleanly.
		mController.resume();
	}

	@Test
	public void markedForTerminationSwallowsInputThenShutsDownAfterTheFrame() throws Exception
	{
		mRenderer.onSurfaceCreated(null, null);
		// markForTermination is private, so reflection calls it.
		ReflectionHelpers.callInstanceMethod(mView, "markForTermination");
		// Once marked, every key, even A, is claimed and a touch returns within 500 ms instead of
		// waiting up to a second for a frame.
		assertTrue(key(ACTION_DOWN, KEYCODE_BACK));
		assertTrue(key(ACTION_UP, KEYCODE_BACK));
		assertTrue(key(ACTION_DOWN, KEYCODE_A));
		long start	= System.nanoTime();
		assertTrue(mView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0)));
		assertTrue(System.nanoTime() - start < 500000000L);

		// The next frame shuts the engine down, finishes the activity and exits with status 0,
		// which exitStatus catches.
		assertEquals(0, exitStatus(() -> mRenderer.onDrawFrame(null)));
		assertEquals(List.of("shutdown"), afterInit());
		assertTrue(mActivity.isFinishing());
		// Shutdown also ends the audio thread; two seconds is the most this test waits for it.
		GameApp.getAudioSystem().join(2000);
		assertFalse(GameApp.getAudioSystem().isAlive());

		// Frames after shutdown log nothing more.
		mRenderer.onDrawFrame(null);
		assertEquals(1, afterInit().size());
	}

	@Test
	public void homeQuits()
	{
		mRenderer.onSurfaceCreated(null, null);
		// HOME quits on key down at once, without waiting for a frame.
		assertEquals(0, exitStatus(() -> key(ACTION_DOWN, KEYCODE_HOME)));
		assertEquals(List.of("shutdown"), afterInit());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void soundsPlayUntilTheyEndAndFinishedOnesAreReleased()
	{
		// An unknown name still returns an id, but it never plays; looped + 1000 is an id no post
		// here returned.
		int unknown	= postPlayEvent(PLAY, "nosuchsound");
		int once	= postPlayEvent(PLAY, "bought");
		int looped	= postPlayEvent(PLAY_LOOPED, "rain");
		waitFor(() -> getSoundState(once) == 2 && getSoundState(looped) == 2);
		assertEquals(0, getSoundState(unknown));
		assertEquals(0, getSoundState(looped + 1000));

		// Advancing the main looper 1500 ms passes the 1000 ms length from startGame: the one-shot
		// sound ends and is released (0), the looped one keeps playing (2).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(0, getSoundState(once));
		assertEquals(2, getSoundState(looped));

		// A released sound has no player left to resume.
		postCommandEvent(RESUME, once);
		// By the time the stopped loop reads 0, the released sound still reads 0.
		postCommandEvent(STOP, looped);
		waitFor(() -> getSoundState(looped) == 0);
		assertEquals(0, getSoundState(once));
	}

	@Test
	public void soundCommandsActByIdOrOnAll()
	{
		int a	= postPlayEvent(PLAY, "bus");
		int b	= postPlayEvent(PLAY, "income");
		waitFor(() -> getSoundState(a) == 2 && getSoundState(b) == 2);

		// PAUSE and RESUME act on the one id and leave b playing; the _ALL forms take -1 as id and
		// act on every sound.
		postCommandEvent(PAUSE, a);
		waitFor(() -> getSoundState(a) == 0);
		assertEquals(2, getSoundState(b));
		postCommandEvent(RESUME, a);
		waitFor(() -> getSoundState(a) == 2);

		postCommandEvent(PAUSE_ALL, -1);
		waitFor(() -> getSoundState(a) == 0 && getSoundState(b) == 0);
		postCommandEvent(RESUME_ALL, -1);
		waitFor(() -> getSoundState(a) == 2 && getSoundState(b) == 2);

		// A stopped sound is gone: resuming it again does nothing.
		postCommandEvent(STOP, a);
		postCommandEvent(RESUME, a);
		postCommandEvent(STOP, b);
		waitFor(() -> getSoundState(b) == 0);
		assertEquals(0, getSoundState(a));
	}

	@Test
	public void ioProxyOpensTheAppsAssetFilesOnceTheEngineHasItsContext() throws Exception
	{
		// startGame has already started the activity; a name not in the assets gives null rather
		// than an exception.
		try (InputStream in = IOProxy.openFile("test.txt"))
		{
			assertEquals("hello from the assets\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertNull(IOProxy.openFile("missing.txt"));
	}

	@Test
	public void configurationChangesStayLandscapeWithTheKeyboardHidden()
	{
		List<Configuration> seen	= new ArrayList<>();
		// Whatever configuration the application is given, its callbacks see landscape with the
		// keyboard hidden.
		RuntimeEnvironment.getApplication().registerComponentCallbacks(new ComponentCallbacks()
		{
			public void onConfigurationChanged(Configuration c) { seen.add(c); }
			public void onLowMemory() {}
		});
		Configuration config	= new Configuration();
		config.orientation	= Configuration.ORIENTATION_PORTRAIT;
		config.keyboardHidden	= Configuration.KEYBOARDHIDDEN_NO;
		RuntimeEnvironment.getApplication().onConfigurationChanged(config);
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, seen.get(0).orientation);
		assertEquals(Configuration.KEYBOARDHIDDEN_YES, seen.get(0).keyboardHidden);
	}

	/** Hands a key to the GameView as the UI thread does. */
	private boolean key(int action, int keyCode)
	{
		KeyEvent event	= new KeyEvent(action, keyCode);
		// Down and up go to separate handlers; the returned flag tells whether the view claimed
		// the key.
		return (action == ACTION_DOWN) ? mView.onKeyDown(keyCode, event) : mView.onKeyUp(keyCode, event);
	}

	/** Touches on this (the UI) thread while the GL thread draws a frame; returns the ms waited. */
	private long touchDuringFrame(float x, float y) throws InterruptedException
	{
		// The 200 ms sleep lets the touch below start waiting before this one frame is drawn and
		// lets it through.
		Thread glThread	= new Thread(() ->
		{
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {}
			mRenderer.onDrawFrame(null);
		});
		glThread.start();
		long start	= System.nanoTime();
		assertTrue(mView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
		long waited	= (System.nanoTime() - start) / 1000000;
		glThread.join();
		return waited;
	}

	private static List<String> engine()
	{
		// "audio init" comes from the audio thread, not from an engine call, so it is dropped to
		// keep the lists in call order.
		return ShadowLog.getLogsForTag("hm").stream().map(item -> item.msg)
				.filter(msg -> !msg.equals("audio init")).collect(Collectors.toList());
	}

	/** The engine's lines after its init. */
	private static List<String> afterInit()
	{
		List<String> lines	= engine();
		// Fails unless the first line is the init, so each caller must have run onSurfaceCreated.
		assertTrue(lines.get(0).startsWith("init "));
		return lines.subList(1, lines.size());
	}

	private static String last(List<String> lines)
	{
		return lines.get(lines.size() - 1);
	}

	private static void waitFor(BooleanSupplier condition)
	{
		// Polls every 10 ms for up to 3 s, since sound states are set on the audio thread.
		long end	= System.currentTimeMillis() + 3000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {}
		}
	}

	/** Runs quit, which ends in System.exit: the exit is stopped and its status returned. */
	private static int exitStatus(Runnable quit)
	{
		int[] status	= {-1};
		// Every other permission check passes, so the code under test runs as usual; checkExit
		// records the code and throws, which unwinds quit before the JVM can exit.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm) {}

			@Override
			public void checkExit(int code)
			{
				status[0]	= code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			quit.run();
			fail("no exit");
		} catch (SecurityException e) {
		} finally {
			// Removing the manager lets later code exit normally again.
			System.setSecurityManager(null);
		}
		return status[0];
	}
}
