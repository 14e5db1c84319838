package jp.eldeza.apli.punchingmeter;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import phone.PhoneSurfaceView;

/**
 * Starts the app under Robolectric as Android's launcher does, lets it draw, prints what the meter
 * screen shows, then leaves the screen. It checks nothing, so the plain test run leaves it out; the
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws InterruptedException {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainView meter = (MainView) ((ViewGroup) shadowOf(app.get()).getContentView()).getChildAt(0);
		PhoneSurfaceView.FrameHolder screen = (PhoneSurfaceView.FrameHolder) meter.getHolder();

		long end = System.currentTimeMillis() + 10000;
		while (PhoneSurfaceView.texts(screen.lastFrame()).isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(16);
		}
		System.out.println("The meter screen shows:");
		for (String text : PhoneSurfaceView.texts(screen.lastFrame())) {
			System.out.println("  " + text);
		}

		app.pause();
	}
}
