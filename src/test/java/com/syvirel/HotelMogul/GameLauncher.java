package com.syvirel.HotelMogul;

import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game with Robolectric as its host: `mvn -B test -Dtest=GameLauncher`. It does the
 * host's part only: it gives MediaPlayer a length for each sound, starts GameActivity and plays
 * the GL thread, which calls the GameView's own renderer, for about two seconds, then pauses the
 * activity. The engine's lines (tag "hm") go to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher
{
	@Test
	public void start() throws Exception
	{
		ShadowLog.stream	= System.out;
		// Every source reports a 1000 ms length, so Robolectric's MediaPlayer can prepare and play
		// each sound rather than fail for lack of media info.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		ActivityController<GameActivity> controller	=
			Robolectric.buildActivity(GameActivity.class).setup();
		GameView view	= controller.get().findViewById(777);
		// The renderer is private to GameView, so it is read by reflection.
		GLSurfaceView.Renderer renderer	= ReflectionHelpers.getField(view, "mRenderer");

		// Robolectric's GLSurfaceView runs no GL thread, so this one calls the renderer in a real
		// thread's order: created, sized, then frames.
		Thread glThread	= new Thread(() ->
		{
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, 800, 480);
			long end	= System.currentTimeMillis() + 2000;
			while (System.currentTimeMillis() < end)
			{
				renderer.onDrawFrame(null);
			}
		}, "GLThread");
		glThread.start();
		// Joining first makes the pause come after the last frame.
		glThread.join();

		controller.pause();
	}
}
