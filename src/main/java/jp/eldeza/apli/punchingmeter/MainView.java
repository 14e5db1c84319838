/*
 * Hosts the meter's drawing surface and hands touches and sensor readings to a MainThread, which
 * it creates, starts and stops; the surface callbacks do nothing.
 */
package jp.eldeza.apli.punchingmeter;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Calendar;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {

	private MainThread thread;
	private SurfaceHolder holder;

	public MainView(Context context) {
		super(context);

		holder = getHolder();
		holder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * イベント処理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return thread.onTouchEvent(event);

	}

	/**
	 * 計測値の設定
	 *
	 * @param type
	 * @param mValues
	 */
	public void setMeasurementValue(int type, float[] mValues, Calendar mTime) {
		thread.setMeasurementValue(type, mValues, mTime);
	}

	public void startThread(MainActivity act) {
		// A new thread is made only when none exists or the last one has ended, so calling this
		// twice does not start a second loop.
		if (thread == null ||
			thread.getState() == MainThread.State.TERMINATED) {
			thread = new MainThread(holder, act, new Handler());
			thread.start();
		}
	}

	public void stopThread() {
		try {
			// Clearing the loop flag lets the thread leave its loop, and join then blocks the
			// caller until it has died; startThread must have run first.
			thread.setThreadLoop(false);
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public MainThread getThread() {
		return thread;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}

}
