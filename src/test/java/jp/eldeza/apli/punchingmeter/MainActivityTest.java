/*
 * Drives MainActivity under Robolectric through what a user can reach: each test starts a fresh
 * activity, feeds linear-acceleration readings through the shadow SensorManager, taps where a
 * label was last drawn on the meter's frames, and clicks the list's header buttons. It then reads
 * back the frames, the SharedPreferences records and the audio volume. The meter draws on its own
 * thread, so most checks poll the last posted frame or the records up to a time limit instead of
 * asserting at once. launch and leave bracket every test, and tests that relaunch call launch
 * again after pausing.
 */
package jp.eldeza.apli.punchingmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.PhoneSurfaceView.texts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import phone.PhoneSurfaceView;

/**
 * Each job of the app, acted out on MainActivity as a person would: readings through the
 * SensorManager, touches where the buttons are drawn, the list's buttons, the menu, leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Upper bound of every polling loop; a frame or record that has not appeared by then fails the
	 * test.
	 */
	private static final long WAIT_MILLIS = 10000;
	/**
	 * The text the meter draws while it waits for a punch; tests wait for it before sending a
	 * reading, so the reading reaches a measuring meter.
	 */
	private static final String MEASURING = "パワーレベル:測定中...";

	private ActivityController<MainActivity> app;
	private MainActivity activity;
	private ShadowSensorManager sensors;
	private AudioManager audio;

	@Before
	public void launch() {
		app = Robolectric.buildActivity(MainActivity.class).setup();
		activity = app.get();
		sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	@After
	public void leave() {
		// Pausing finishes the activity, as the leaving test asserts, so this guard skips a second
		// pause after a test has already left; a relaunched activity is not finishing and still
		// gets paused here.
		if (!activity.isFinishing()) {
			app.pause();
		}
	}

	// Job 1
	@Test
	public void launchShowsTheMeterAboveABannerAndListensToTheSensors() throws InterruptedException {
		// The meter is the first child and the banner the third; the list test checks the banner
		// at that same index.
		ViewGroup layout = (ViewGroup) shadowOf(activity).getContentView();
		assertTrue(layout.getChildAt(0) instanceof MainView);
		assertTrue(meter().getThread().isAlive());
		assertTrue(layout.getChildAt(1) instanceof TextView);
		assertTrue(layout.getChildAt(2) instanceof AdView);
		// Waiting for a drawn label shows the drawing thread has posted at least one frame.
		awaitFrameWith("過去の記録");

		assertTrue(sensors.hasListener(activity, sensor(Sensor.TYPE_LINEAR_ACCELERATION)));
		assertTrue(sensors.hasListener(activity, sensor(Sensor.TYPE_GRAVITY)));
		assertTrue(keepsScreenOn());
	}

	// Job 2: each axis is rounded first, 21.5 to 22, so the magnitude is 31.1 and not 30.4
	@Test
	public void aPunchOverThirtyShowsItsPowerAndSavesARecord() throws InterruptedException {
		punch(21.5f, 21.5f, 0);

		awaitFrameWith("パワーレベル: 31 Pow");
		SharedPreferences records = records();
		assertEquals(1, records.getInt("max", 0));
		assertEquals(31, records.getInt("pow0", 0));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), records.getInt("year0", 0));
	}

	@Test
	public void aPeakOfExactlyThirtyShowsAndSavesNothing() throws InterruptedException {
		// 18 and 24 give a magnitude of exactly 30, the square root of 324 + 576, so the test pins
		// the threshold as strictly above 30.
		awaitFrameWith(MEASURING);
		send(18, 24, 0);

		// The measuring text is already on screen, so a frame that surely began after the reading
		// is needed to show the reading changed nothing.
		List<String> shown = texts(frameAfterNow());
		assertTrue(shown.contains(MEASURING));
		assertTrue(shown.contains("　の動作をしてください。"));
		assertFalse(shown.contains("リセット"));
		assertEquals(0, records().getInt("max", 0));
	}

	// Job 3
	@Test
	public void resetClearsThePeak() throws InterruptedException {
		// 30 and 40 give a magnitude of 50; the zero reading then stills the phone before the
		// reset is tapped.
		punch(30, 40, 0);
		send(0, 0, 0);
		tap("リセット");

		awaitFrameWith(MEASURING);
		// Reset only returns the meter to measuring; the saved record count stays at 1.
		assertEquals(1, records().getInt("max", 0));
	}

	// Job 4
	@Test
	public void theSliderSetsTheVolumeWhichIsSavedRestoredAndPutBack() throws InterruptedException {
		// The volume of 3 is set between a pause and a relaunch, so the activity starts from a
		// known volume that it must put back when it leaves.
		app.pause();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		launch();
		awaitFrameWith(MEASURING);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// An offset of 50 on the -100 to 100 slider is 150 on a 0 to 200 scale, so the volume
		// becomes 150 * max / 200, truncated: a max of 15 gives 11.
		touchSlider(50);
		assertEquals((int) (150f * max / 200), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Pausing puts the volume of 3 back and saves the slider's untruncated volume as a float
		// under vol.
		app.pause();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(150f * max / 200, records().getFloat("vol", 0), 0.001f);

		// The relaunched activity reads vol and sets the stream volume from it again.
		launch();
		awaitFrameWith(MEASURING);
		assertEquals((int) (150f * max / 200), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void theSliderIsClampedPastBothEnds() throws InterruptedException {
		awaitFrameWith(MEASURING);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Offsets of 110 and -110 pass the slider's ends and give the full and the zero volume.
		touchSlider(110);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		touchSlider(-110);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	// Job 5, with the rules of the list: newest first, the earliest of equal bests starred
	@Test
	public void pastRecordsListsNewestFirstAndStarsTheEarliestBest() throws InterruptedException {
		// Three saved punches of 50, 50 and 40; the list shows a header row, then one row per
		// record with the newest at the top.
		punch(30, 40, 0);
		punchAgain(0, 50, 0);
		punchAgain(0, 40, 0);
		tap("過去の記録");

		List<String> rows = rows();
		assertEquals("過去の記録", rows.get(0));
		assertEquals(4, rows.size());
		// Each row holds a marker column, the date and time, and the power; only the first of the
		// two 50s gets the star.
		assertTrue(rows.get(1), rows.get(1).matches("  　\\d+/\\d+/\\d+ \\d+:\\d+:\\d+    40 Pow"));
		assertTrue(rows.get(2), rows.get(2).matches("  　.*    50 Pow"));
		assertTrue(rows.get(3), rows.get(3).matches("  ★.*    50 Pow"));
		ViewGroup layout = (ViewGroup) shadowOf(activity).getContentView();
		assertTrue(layout.getChildAt(2) instanceof AdView);
	}

	// Job 6
	@Test
	public void theListsResetClearsEveryRecord() throws InterruptedException {
		punch(30, 40, 0);
		tap("過去の記録");

		// The header's reset button clears every record, leaving only the header row and a record
		// count of 0.
		header(R.id.btnReset).performClick();

		assertEquals(1, rows().size());
		assertEquals(0, records().getInt("max", 0));
	}

	// Job 7
	@Test
	public void backShowsTheMeterWithANewThread() throws InterruptedException {
		MainView old = meter();
		tap("過去の記録");

		header(R.id.btnRet).performClick();

		// Returning builds a new MainView, and the old one's thread must have ended while the new
		// one runs.
		assertNotSame(old, meter());
		assertEquals(Thread.State.TERMINATED, old.getThread().getState());
		assertTrue(meter().getThread().isAlive());
		awaitFrameWith("過去の記録");
	}

	// Job 8
	@Test
	public void theMenuShowsThePrivacyPolicy() {
		// RoboMenu gives onCreateOptionsMenu a menu to fill without a real action bar.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals("プライバシーポリシー", item.getTitle());

		activity.onOptionsItemSelected(item);

		WebView page = activity.findViewById(R.id.webview);
		assertEquals("https://policy.example/android_appli/ex/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
	}

	// Job 9
	@Test
	public void leavingStopsSensorsScreenLockAndThread() throws InterruptedException {
		// The thread is kept so its state and players can still be read after the pause.
		MainThread thread = meter().getThread();
		awaitFrameWith(MEASURING);

		app.pause();

		assertFalse(sensors.hasListener(activity));
		assertFalse(keepsScreenOn());
		assertEquals(Thread.State.TERMINATED, thread.getState());
		assertTrue(activity.isFinishing());
		// Both players are private fields of MainThread, read by reflection; END is the state a
		// released MediaPlayer is in.
		for (String player : new String[] {"mp", "mp_sp"}) {
			MediaPlayer released = ReflectionHelpers.getField(thread, player);
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
		}
	}

	// Job 10: width 100 at text size 30 holds 3 characters a line, centred on the box
	@Test
	public void textButtonsWrapToTheBoxAndCentreTheLines() {
		MainThread thread = meter().getThread();
		Paint text = new Paint();
		text.setTextSize(30);
		int[] box = {10, 20, 100, 200};

		// Each draw method gets its own canvas, so its recorded texts are compared alone.
		Canvas sw = canvas();
		thread.drawBtnRectAutoSW(sw, "あいうえおかき", text, box, new Paint(), new Paint());
		Canvas s = canvas();
		thread.drawBtnRectAutoS(s, "あいうえおかき", text, box, new Paint());
		Canvas s2 = canvas();
		thread.drawBtnRectAutoS2(s2, "あいうえおかき", text, box, new Paint());
		for (Canvas drawn : new Canvas[] {sw, s, s2}) {
			assertEquals(List.of("あいう", "えおか", "き"), texts(drawn));
			// An x of 15 is 10 + (100 - 90) / 2: a 90-wide line centred in a box that starts at 10
			// and is 100 wide.
			assertEquals(15f, shadowOf(drawn).getDrawnTextEvent(0).x, 0.01f);
		}

		Canvas fits = canvas();
		// OK fits on one line and a null last paint is accepted; an x of 30 is 10 + (100 - 40) / 2
		// for a 40-wide line.
		thread.drawBtnRectAutoSW(fits, "OK", text, box, new Paint(), null);
		assertEquals(List.of("OK"), texts(fits));
		assertEquals(30f, shadowOf(fits).getDrawnTextEvent(0).x, 0.01f);
	}

	@Test
	public void touchBtnRectHitsOnlyStrictlyInsideForTheGivenAction() {
		MainThread thread = meter().getThread();
		// The box is x 10, y 20, width 100, height 50, so it spans 10 to 110 across and 20 to 70
		// down.
		int[] box = {10, 20, 100, 50};

		assertTrue(thread.touchBtnRect(touch(MotionEvent.ACTION_DOWN, 60, 40), box, MotionEvent.ACTION_DOWN));
		// A touch on the left edge (x 10) or the bottom edge (y 70) misses, and so does the right
		// place with another action.
		assertFalse(thread.touchBtnRect(touch(MotionEvent.ACTION_DOWN, 10, 40), box, MotionEvent.ACTION_DOWN));
		assertFalse(thread.touchBtnRect(touch(MotionEvent.ACTION_DOWN, 60, 70), box, MotionEvent.ACTION_DOWN));
		assertFalse(thread.touchBtnRect(touch(MotionEvent.ACTION_UP, 60, 40), box, MotionEvent.ACTION_DOWN));
	}

	/**
	 * A punch whose peak is saved, then a still phone and the meter's reset.
	 */
	private void punch(float x, float y, float z) throws InterruptedException {
		awaitFrameWith(MEASURING);
		// The count is read before sending, so the wait sees this punch's save and not an earlier
		// one.
		int saved = records().getInt("max", 0);
		send(x, y, z);
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		// Polls every 10 ms until the count moves or the limit passes; the assertion after it
		// reports the counts if it never moved.
		while (records().getInt("max", 0) == saved && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(saved + 1, records().getInt("max", 0));
	}

	private void punchAgain(float x, float y, float z) throws InterruptedException {
		// A still reading and a reset put the meter back to measuring, which punch waits for
		// before sending.
		send(0, 0, 0);
		tap("リセット");
		punch(x, y, z);
	}

	private void send(float x, float y, float z) {
		// Only linear acceleration is fed; the gravity sensor gets no events in these tests.
		sensors.sendSensorEventToListeners(
			SensorEventBuilder.newBuilder(sensor(Sensor.TYPE_LINEAR_ACCELERATION), new float[] {x, y, z}).build());
	}

	private Sensor sensor(int type) {
		return ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
	}

	private boolean keepsScreenOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	private SharedPreferences records() {
		// Records live in private preferences named after the app's name string; max counts them,
		// and pow0 and year0 hold the first one.
		return activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE);
	}

	private MainView meter() {
		// Holds while the meter screen is shown; while the list is shown, the first child is the
		// list's container instead.
		return (MainView) ((ViewGroup) shadowOf(activity).getContentView()).getChildAt(0);
	}

	private PhoneSurfaceView.FrameHolder screen() {
		return (PhoneSurfaceView.FrameHolder) meter().getHolder();
	}

	/**
	 * Waits for a frame that shows the text, and returns it.
	 */
	private Canvas awaitFrameWith(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			Canvas frame = screen().lastFrame();
			// A null frame means the thread has not posted yet.
			if (frame != null && texts(frame).contains(text)) {
				return frame;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no frame showed " + text + "; the last showed " + texts(screen().lastFrame()));
	}

	/**
	 * Waits for the second frame posted from now on, the first that surely began after now.
	 */
	private Canvas frameAfterNow() throws InterruptedException {
		// The frame already posted, and the next one, may have begun before the caller's action;
		// the second change of lastFrame is the first frame drawn wholly after it.
		Canvas seen = screen().lastFrame();
		int posted = 0;
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (posted < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			if (screen().lastFrame() != seen) {
				seen = screen().lastFrame();
				posted++;
			}
		}
		assertEquals("frames posted after now", 2, posted);
		return seen;
	}

	private void tap(String label) throws InterruptedException {
		ShadowCanvas frame = shadowOf(awaitFrameWith(label));
		for (int i = 0; i < frame.getTextHistoryCount(); i++) {
			if (frame.getDrawnTextEvent(i).text.equals(label)) {
				// Touches 5 px right of the text's start and 5 px above its baseline, inside the
				// label's button; idling the main looper runs what the touch posted.
				meter().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, frame.getDrawnTextEvent(i).x + 5, frame.getDrawnTextEvent(i).y - 5));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
	}

	/**
	 * Touches the slider, offset from its centre (it spans -100 to 100).
	 */
	private void touchSlider(int offset) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The slider's centre is at the middle of the display across and 150 px below its middle.
		meter().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, display.getWidth() / 2 + offset, display.getHeight() / 2 + 150));
	}

	private static MotionEvent touch(int action, float x, float y) {
		// Down and event times are 0 with no meta state; only the action and position are used.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	private static Canvas canvas() {
		// A canvas on a Bitmap, so its shadow records the drawn texts as a frame's does.
		return new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
	}

	private ListView list() {
		ViewGroup layout = (ViewGroup) shadowOf(activity).getContentView();
		// While the list is shown, the layout's first child is a container whose first child is
		// the ListView.
		return (ListView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
	}

	private List<String> rows() {
		// Idling lets the ListView lay out its rows before they are counted; row 0 is the header.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list().getChildCount(); i++) {
			rows.add(((TextView) list().getChildAt(i).findViewById(R.id.tvKiroku)).getText().toString());
		}
		return rows;
	}

	private Button header(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		// The header buttons sit in row 0; the visibility check fails a header shown without its
		// buttons.
		Button button = list().getChildAt(0).findViewById(id);
		assertEquals(View.VISIBLE, button.getVisibility());
		return button;
	}
}
