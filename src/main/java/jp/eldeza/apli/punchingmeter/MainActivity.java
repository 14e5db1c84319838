/*
 * Runs the punching meter as a full-screen activity. It builds a vertical layout holding a
 * MainView meter, a black spacer and a banner ad, then starts the view's drawing thread on a
 * chosen screen. While resumed, it passes every linear acceleration and gravity reading, copied
 * and timestamped, to the view and keeps the screen on. Pausing unregisters the sensors, stops the
 * thread and finishes the activity. An options menu item swaps the whole content for a web page.
 */
package jp.eldeza.apli.punchingmeter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity implements SensorEventListener {

	private MainView view = null;
	private LinearLayout layout = null;
	private static final int FP = LinearLayout.LayoutParams.MATCH_PARENT;
	private Window window = null;

	private SensorManager sensorManager = null;
	private Sensor accelerometerSensor = null;
	private Sensor gravitySensor = null;

	// センサー情報
	float[] mValues = null;
	/**
	 * Shared random source behind rand(), created once in the constructor.
	 */
	Random rnd;
	private final String unitID = "ca-app-pub-0000000000000000/0000000000";


	public MainActivity() {
		super();

		rnd = new Random();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setTheme(android.R.style.Theme_Holo);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		dspMainLayout(MainThread.SCRN_GAME_XXX);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		List<Sensor> sensors;

		// Only the first sensor of each type is taken.
		sensors = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
		if (!sensors.isEmpty()) {
			accelerometerSensor = sensors.get(0);  // 1個めの線形加速度センサ
		}
		sensors = sensorManager.getSensorList(Sensor.TYPE_GRAVITY);
		if (!sensors.isEmpty()) {
			gravitySensor = sensors.get(0);
		}
		// Both sensors report to this same listener, and the sensor type is passed on with each
		// reading so the view can tell them apart.
		sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);


		window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregistering with no sensor argument drops this listener from every sensor at once.
		sensorManager.unregisterListener(this);

		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Blocks until the drawing thread has ended; finish() then closes the activity instead of
		// leaving it in the background.
		view.stopThread();

		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The thread was already joined in onPause, so join returns at once here.
		view.stopThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * オプションメニュー作成
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 1, 0, "プライバシーポリシー");

		return true;
	}

	/**
	 * メニュー選択時の処理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only item 1, added in onCreateOptionsMenu, has an action, but every id is reported as
		// handled.
		switch (item.getItemId()) {
			case 1:
				// プライバシーポリシーのホームページを表示
				setContentView(R.layout.main);
				WebView webview = findViewById(R.id.webview);
				webview.loadUrl("https://policy.example/android_appli/ex/privacy_policy.html");

				break;
		}

		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The readings are copied before being handed to the view, together with the sensor type
		// and the time of arrival.
		mValues = event.values.clone();
		if (mValues != null) {
			view.setMeasurementValue(event.sensor.getType(), mValues, Calendar.getInstance());
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void dspMainLayout(int scrn) {
		// Define main layout
		// The meter shown before (when coming back from the records list) ends its drawing thread
		// first, so that its volume and slider value are put back before the new thread reads them.
		if (view != null) {
			view.stopThread();
		}
		// A fresh view replaces any previous one on each call, so view and layout always point at
		// the meter now shown.
		view = new MainView(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(FP, FP));

		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		//ここからバナー広告

		AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(unitID);
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);

//ここまで

		//ここからレイアウトバナー広告
		ViewGroup.LayoutParams Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Point disp = new Point(); //Pointクラスのオブジェクト
		WindowManager wm = this.getWindowManager();
		wm.getDefaultDisplay().getSize(disp);
		// The meter's height is the display height less six banner heights. With a 1920-pixel
		// display and BANNER's height of 50, this gives 1920 - 300 = 1620, leaving room below for
		// the spacer text and the ad.
		viewParams.height = disp.y - (6 * mAdView.getAdSize().getHeight());
		layout.addView(view, viewParams);
		TextView textView = new TextView(this);
		textView.setBackgroundColor(Color.BLACK);
		textView.setTextSize(20);
		layout.addView(textView, Params);

		layout.addView(mAdView, Params);
		//ここまでレイアウトバナー広告


		setContentView(layout);
		// startThread creates the thread that getThread returns, so the screen can be set only
		// after it.
		view.startThread(this);
		view.getThread().setScrn(scrn);
	}

	public int rand(int upto) {
		// Returns 0 to upto - 1; upto must be positive or Random throws IllegalArgumentException.
		return rnd.nextInt(upto);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
}
