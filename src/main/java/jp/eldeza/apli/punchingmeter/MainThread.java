/*
 * Measures punch strength on a surface and stores the results. run() calls init, then repeatedly
 * locks the holder's canvas so mainProc can redraw the current screen, and calls exit once
 * setThreadLoop(false) ends the loop. Each screen method takes either a canvas to draw on or a
 * touch event to handle, so drawing and input for a screen share one layout computation.
 * Linear-acceleration samples from setMeasurementValue are rounded into a magnitude each frame,
 * and a new peak above LEVEL_BASE plays a sound and appends an indexed record to
 * SharedPreferences. The records view reads those keys back, stars the best one and lists them
 * newest first above a banner ad.
 */
package jp.eldeza.apli.punchingmeter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * scrn selects which screen method both mainProc and onTouchEvent dispatch to, so drawing and
 * touch handling for one screen always use the same layout code.
 */
public class MainThread extends Thread {

	private MainActivity context = null;

	private SurfaceHolder holder = null;

	/**
	 * Set once in the constructor from the default display, and every on-screen position is an
	 * offset from CENTER_X and CENTER_Y.
	 */
	private int SCREEN_WIDTH = 0;
	private int SCREEN_HEIGHT = 0;
	private int CENTER_X = 0;
	private int CENTER_Y = 0;

	/**
	 * Checked by the run loop before each frame and written under the holder lock by
	 * setThreadLoop.
	 */
	private boolean loopFlg = true;

	private Handler handler = null;

	/**
	 * Indices into the four-int rectangle arrays {x, y, width, height} that the draw and hit-test
	 * helpers take.
	 */
	private static final int BTN_X = 0;
	private static final int BTN_Y = 1;
	private static final int BTN_W = 2;
	private static final int BTN_H = 3;
	private static final int BTN_W_HOSEI = 2;

	/**
	 * Only SCRN_GAME_001 and SCRN_GAME_002 are handled by mainProc and onTouchEvent, and setScrn
	 * ignores SCRN_GAME_XXX.
	 */
	public static final int SCRN_GAME_001 = 1;
	public static final int SCRN_GAME_002 = 2;
	public static final int SCRN_GAME_003 = 3;
	public static final int SCRN_GAME_004 = 4;
	public static final int SCRN_GAME_005 = 5;
	public static final int SCRN_GAME_006 = 6;
	public static final int SCRN_GAME_007 = 7;
	public static final int SCRN_GAME_008 = 8;
	public static final int SCRN_GAME_009 = 9;
	public static final int SCRN_GAME_XXX = -1;

	private String tstMsg = null;
	private String dlgMsg1 = null;
	private String dlgMsg2 = null;
	private String appName = null;

	/**
	 * The peak magnitude must exceed this before it is shown or recorded, and before the reset
	 * button appears.
	 */
	private static final int LEVEL_BASE = 30;

	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	private AlertDialog.Builder alertDialog1 = null;
	private AlertDialog.Builder alertDialog2 = null;

	private int scrn = SCRN_GAME_001;
	private int proc = 0;
	private int pCnt = 0;

	private boolean scrn_chg_flg = false;

	private Paint pBLACK = null;
	private Paint pWHITE = null;
	private Paint pYELLOW = null;
	private Paint pWHITE2 = null;
	private Paint pWHITE3 = null;
	private Paint pBLUE = null;

	private Paint pRED = null;

	private Paint pWHITE4 = null;

	private Paint[] pButton = null;

	private AudioManager am = null;

	/**
	 * vol is the music stream index kept as a float, and volPos is the slider offset from 0 to 200
	 * pixels, related by volPos = vol * 200 / volMax; with volMax 15 and vol 7.5, volPos is 100.
	 */
	public float vol = 0;

	public float volPos = 100;

	public float volMax = 0;

	private MediaPlayer mp = null;
	private MediaPlayer mp_sp = null;

	/**
	 * The music volume found at init, which exit puts back.
	 */
	private int ringVolume = 0;
	

	private int sensorType;
	/**
	 * Replaced by the array passed to setMeasurementValue and then rounded in place each frame.
	 */
	private float[] aclValue = null;
	/**
	 * v is this frame's magnitude, and hv is the highest magnitude since the last reset touch.
	 */
	private double v = 0;
	private double hv = 0;
	private float[] grvValue = null;

	private LinearLayout layout_2 = null;

	private final String unitID = "ca-app-pub-0000000000000000/0000000000";

	private ArrayList<TextView> allTVs = null;
	/**
	 * Index 0 always holds an empty placeholder, which the records adapter renders as its header
	 * row.
	 */
	private ArrayList<String> Kirokus = null;

	Random rnd = new Random();
	/**
	 * The screen handed to dspMainLayout when row 0 of dspViewList is tapped.
	 */
	private int ret_scrn = 0;

	/**
	 * Only prepares resources; the stream volume is not touched until init runs on this thread.
	 */
	public MainThread(SurfaceHolder holder, MainActivity context, Handler handler) {
		super();
		this.holder = holder;
		this.context = context;
		this.handler = handler;
		this.appName = context.getResources().getString(this.context.getResources().getIdentifier("app_name", "string", this.context.getPackageName()));

		WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();

		this.SCREEN_WIDTH = display.getWidth();
		this.SCREEN_HEIGHT = display.getHeight();

		this.CENTER_X = SCREEN_WIDTH / 2;
		this.CENTER_Y = SCREEN_HEIGHT / 2;

		this.preferences = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
		this.editor = preferences.edit();
		this.alertDialog1 = new AlertDialog.Builder(this.context);
		this.alertDialog2 = new AlertDialog.Builder(this.context);

		mp = MediaPlayer.create(this.context.getApplicationContext(), R.raw.sound);
		mp_sp = MediaPlayer.create(this.context.getApplicationContext(), R.raw.sound2);


		this.pBLACK = new Paint();
		pBLACK.setColor(Color.BLACK);

		this.pWHITE = new Paint();
		pWHITE.setColor(Color.WHITE);
		pWHITE.setTextSize(40);

		this.pWHITE2 = new Paint();
		pWHITE2.setColor(Color.WHITE);
		pWHITE2.setTextSize(14);

		pWHITE2.setStyle(Paint.Style.STROKE);
		pWHITE2.setStrokeWidth(5);

		this.pYELLOW = new Paint();
		pYELLOW.setColor(Color.YELLOW);
		pYELLOW.setTextSize(30);

		this.pBLUE = new Paint();
		pBLUE.setColor(Color.BLUE);

		this.pRED = new Paint();
		pRED.setColor(Color.RED);
		pRED.setTextSize(20);

		// Ten slots that initPBtn fills with pBLUE.
		this.pButton = new Paint[10];

		this.aclValue = new float[3];
		this.grvValue = new float[3];

		this.Kirokus = new ArrayList<String>();
	}

	@Override
	public void run() {
		init();

		Canvas canvas = null;
		while (loopFlg) {
			try {
				// lockCanvas can return null while the surface is not ready, and that iteration
				// then draws nothing.
				canvas = this.holder.lockCanvas();
				if (canvas != null) {
					// Uses the same lock as setThreadLoop, so a stop request waits for the frame
					// in progress to finish.
					synchronized (this.holder) {
						mainProc(canvas);
					}
				}
			} catch(Exception e) {
				// A failing frame is only printed; the finally block still posts the canvas and
				// the loop goes on.
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					this.holder.unlockCanvasAndPost(canvas);
				}
			}
		}
		// Runs once after the loop ends, restoring the volume, saving the slider setting and releasing
		// the players.
		exit();
	}

	/**
	 * The loop sees the new value at its next check, and exit then runs on this thread, not the
	 * caller's.
	 */
	public void setThreadLoop(boolean loopFlg) {
		synchronized (this.holder) {
			this.loopFlg = loopFlg;
		}
	}

	/**
	 * Passes a null canvas so the screen methods take their input branch, and returns true for
	 * every event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (scrn) {
		case SCRN_GAME_001:
			scrnGame001(null, event);
			break;
		case SCRN_GAME_002:
			scrnGame002(null, event);
			break;
		}
		return true;
	}

	/**
	 * Clears to black, then calls the screen method with both arguments null, which only computes
	 * layout, and again with the canvas to draw.
	 */
	private void mainProc(Canvas canvas) {
		canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, pBLACK);
		switch (scrn) {
			case SCRN_GAME_001:
				scrnGame001(null, null);
				scrnGame001(canvas, null);
				break;
			case SCRN_GAME_002:
				scrnGame002(null, null);
				scrnGame002(canvas, null);
				break;
		}
	}

	/**
	 * A stored volume of 0, meaning none saved yet, falls back to half the maximum: with volMax
	 * 15, vol is 7.5, the stream is set to 7 because the cast truncates, and volPos becomes
	 * 7.5*200/15 = 100.
	 */
	public void init() {
		am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

		this.ringVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		this.volMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		this.vol = preferences.getFloat("vol", 0);

		if (vol == 0) {
			vol = (volMax / 2);
			volPos = 100;
		}

		am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) vol, 0);

		volPos = (vol * 200F) / volMax;

	}

	public void exit() {
		// Puts back the music volume captured in init, persists the slider's value, then releases
		// this thread's two players.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, ringVolume, 0);

		editor.putFloat("vol", vol);
		editor.commit();

		mp.release();
		mp_sp.release();
	}


	/**
	 * Recomputes the button rectangles on every call so that drawing and hit-testing agree; with
	 * text size 40 the reset button is 162 wide and the records button 202 wide, both centred on
	 * CENTER_X.
	 */
	private void scrnGame001(Canvas canvas, MotionEvent event) {

		int resetY = CENTER_Y + 50;

		int SNDY = CENTER_Y + 150;

		int[] btn_Game = new int[4];
		btn_Game[BTN_W] = (int) (pWHITE.getTextSize() * 4f) + 2;
		btn_Game[BTN_X] = CENTER_X - (btn_Game[BTN_W] / 2);
		btn_Game[BTN_Y] = (int) (resetY + pWHITE.getFontMetrics().top);
		// Height is the font's top-to-bottom extent, and y is shifted by the top metric so the
		// rectangle encloses text drawn on the baseline at resetY.
		btn_Game[BTN_H] = (int) (pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top);

		int recordsY = CENTER_Y + 270;

		int[] btn_Ichiran = new int[4];
		btn_Ichiran[BTN_W] = (int) (pWHITE.getTextSize() * 5f) + 2;
		btn_Ichiran[BTN_X] = CENTER_X - (btn_Ichiran[BTN_W] / 2);
		btn_Ichiran[BTN_Y] = (int) (recordsY + pWHITE.getFontMetrics().top);
		btn_Ichiran[BTN_H] = (int) (pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top);

		if (canvas != null) {
			dspSoundVolume(canvas, event, SNDY);


			// Round each axis to a whole number before computing the magnitude
			BigDecimal decimal = new BigDecimal(aclValue[0] + "");
			// Converting through a decimal string makes ties round away from zero: 2.5 becomes 3
			// and -2.5 becomes -3. The write goes into the array from setMeasurementValue itself.
			aclValue[0] = (float) decimal.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();

			BigDecimal decimal2 = new BigDecimal(aclValue[1] + "");
			aclValue[1] = (float) decimal2.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();

			BigDecimal decimal3 = new BigDecimal(aclValue[2] + "");
			aclValue[2] = (float) decimal3.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();

			// For example (20, 20, 15) gives sqrt(1025) ≈ 32.0, which exceeds LEVEL_BASE and is
			// shown as 32.
			v = Math.sqrt((aclValue[0] * aclValue[0]) + (aclValue[1] * aclValue[1]) + (aclValue[2] * aclValue[2]));

			boolean b = false;
			// b is true only on the frame that raises the peak; hv keeps its value until the reset
			// button is touched.
			if (hv < v) {
				hv = v;
				b = true;
			}

			if (hv > LEVEL_BASE) {
				int hvInt = (int) hv;

				canvas.drawText("パワーレベル: " + hvInt + " Pow", 10, CENTER_Y - 100, pWHITE);

				// Each frame that raises a peak already above LEVEL_BASE writes its own record, so
				// a peak that climbs over several frames stores several rows.
				if (b) {

					// rand(256) is 1 for one draw in 256, which plays the alternate sound.
					if (rand(256) == 1) {
						mp_sp.start();
					} else {
						mp.start();
					}

					// Each record is a set of keys suffixed with its index from 0 to max-1, and
					// "max" holds the next free index; commit writes synchronously on the drawing
					// thread.
					int count = preferences.getInt("max", 0);

					OneTime oneTime = new OneTime();

					editor.putInt("year" + count, oneTime.getYear());
					editor.putInt("month" + count, oneTime.getMonth());
					editor.putInt("day" + count, oneTime.getDay());
					editor.putString("youbi" + count, oneTime.getYoubi());

					editor.putInt("hour" + count, oneTime.getHour());
					editor.putInt("minute" + count, oneTime.getMinute());
					editor.putInt("second" + count, oneTime.getSecond());
					editor.putInt("pow" + count, hvInt);

					editor.putInt("max", count + 1);
					editor.commit();
				}
			} else {
				canvas.drawText("※スマートフォンを潰さない程度にしっかり", 10, CENTER_Y - 240, pRED);
				canvas.drawText("　握って、人や物にあたらないようにパンチ", 10, CENTER_Y - 220, pRED);
				canvas.drawText("　の動作をしてください。", 10, CENTER_Y - 200, pRED);
				canvas.drawText("パワーレベル:測定中...", 10, CENTER_Y - 100, pWHITE);
			}

			if (hv > LEVEL_BASE) {
				drawBtnRect(canvas, btn_Game, pBLUE);
				canvas.drawText("リセット", btn_Game[BTN_X], resetY, pWHITE);
			}

			drawBtnRect(canvas, btn_Ichiran, pBLUE);
			canvas.drawText("過去の記録", btn_Ichiran[BTN_X], recordsY, pWHITE);
		} else {
			if (event != null) {
				dspSoundVolume(canvas, event, SNDY);
				// Switching scrn before building the list makes the drawing loop show the loading
				// screen from the next frame.
				if (touchBtnRect(event, btn_Ichiran, MotionEvent.ACTION_DOWN)) {

					scrn = SCRN_GAME_002;

					Kirokus = new ArrayList<String>();
					Kirokus.add("");

					int fireCount = preferences.getInt("max", 0);

					// With no records both loops are skipped and only the header row is listed.
					int[] besutPow = new int[fireCount];
					int bestIndex = 0;

					for (int i = 0; i < fireCount; i++) {
						int year = preferences.getInt("year" + i, 0);
						int month = preferences.getInt("month" + i, 0);
						int day = preferences.getInt("day" + i, 0);
						// The weekday is read but not included in the row text.
						preferences.getString("youbi" + i, "");

						int hour = preferences.getInt("hour" + i, 0);
						int minute = preferences.getInt("minute" + i, 0);
						int second = preferences.getInt("second" + i, 0);

						int pow = preferences.getInt("pow" + i, 0);

						// Parts are not zero-padded, so 9:05:03 shows as "9:5:3".
						String str = year + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + second + "    " + pow + " Pow";

						besutPow[i] = pow;
						Kirokus.add(str);

					}

					int besutScore = 0;

					// Strict comparison keeps the oldest index among equal powers, and if every
					// power is 0 the index stays at 0.
					for (int i = 0; i < fireCount; i++) {
						if (besutPow[i] > besutScore) {
							besutScore = besutPow[i];
							bestIndex = i;
						}
					}

					// Mark the best record with a star
					for (int i = 1; i < Kirokus.size(); i++) {
						String kiroku = Kirokus.get(i);

						// Row i holds record i-1 because row 0 is the header; the other rows get a
						// full-width space so their text lines up with the starred row.
						if (i - 1 == bestIndex) {
							kiroku = "★" + kiroku;
						} else {
							kiroku = "　" + kiroku;
						}

						Kirokus.remove(i);
						Kirokus.add(i, kiroku);
					}

					// Newest records first, keeping the header row at index 0
					ArrayList<String> newestFirst = new ArrayList<String>();
					newestFirst.add("");

					// With records A, B, C at indices 1 to 3, the new list is "", C, B, A.
					for (int i = Kirokus.size() - 1; i > 0; i--) {
						newestFirst.add(Kirokus.get(i));
					}
					Kirokus = newestFirst;

					// Replaces the activity's content view with the records layout.
					dspKirokuIchiran();
				} else if (hv > LEVEL_BASE && touchBtnRect(event, btn_Game, MotionEvent.ACTION_DOWN)) {
					hv = 0;
				}
			}
		}
	}

	private void scrnGame002(Canvas canvas, MotionEvent event) {
		int[] locate = new int[4];

		locate[BTN_W] = (int) (pWHITE.getTextSize() * 8f);
		locate[BTN_X] = CENTER_X - (locate[BTN_W] / 2);
		locate[BTN_Y] = (int) (50 + pWHITE.getFontMetrics().top);
		// The rectangle is two text lines tall and eight text-size units wide.
		locate[BTN_H] = (int) (pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top) * 2;

		if (canvas != null) {
			canvas.drawText("読み込み中...", locate[BTN_X], 50 + (int) (pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top) / 2, pWHITE);
		} else {
			if (event != null) {
				touchBtnRect(event, locate, MotionEvent.ACTION_DOWN);
			}
		}

	}

	private void showToastMessage(String msg) {
		// The message sits in a field until the posted runnable reads it, so two quick calls can
		// both show the later text.
		this.tstMsg = msg;
		handler.post(
			new Runnable() {
				public void run() {
					Toast.makeText(context, tstMsg, Toast.LENGTH_SHORT).show();
				}
			}
		);
	}

	public Bitmap setBmap(int resId, int width, int height, Resources resources) {
		// Decodes the full resource, then scales it to the requested size with filtering.
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, resId), width, height, true);
	}

	/**
	 * Row 0 is the header with the title and the reset and back buttons; other rows show Kirokus
	 * entries and hide the buttons. Recycled views keep earlier settings, so each branch sets
	 * text, colour, gravity, size, enablement and visibility.
	 */
	private class KoumokuHensyuArrayAdapter extends ArrayAdapter<String> {
		private LayoutInflater inflater;
		private int layout;
		private int selKoumokuNum = 0;

		public void add(String object) {
			super.add(object);
		};

		public KoumokuHensyuArrayAdapter(Context context, int resource) {
			super(context, resource);
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layout = resource;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = inflater.inflate(this.layout, null);
			}

			if (position == 0) {
				((TextView) view.findViewById(R.id.tvKiroku)).setText("過去の記録");
				((TextView) view.findViewById(R.id.tvKiroku)).setTextColor(Color.YELLOW);
				((TextView) view.findViewById(R.id.tvKiroku)).setGravity(Gravity.CENTER);
				((TextView) view.findViewById(R.id.tvKiroku)).setTextSize(20);

				((Button) view.findViewById(R.id.btnReset)).setText("リセット");
				((Button) view.findViewById(R.id.btnReset)).setOnClickListener(new View.OnClickListener() {
					// Empties the list, rebuilds the screen, then clears every key in the
					// preferences file, including "max" and the saved volume; exit writes "vol"
					// again later.
					public void onClick(View v) {
						Kirokus = new ArrayList<String>();
						Kirokus.add("");
						dspKirokuIchiran();
						editor.clear();
						editor.commit();
					}
				});

				((Button) view.findViewById(R.id.btnRet)).setText("戻る");
				((Button) view.findViewById(R.id.btnRet)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Setting scrn first makes the drawing loop and touch handling return to
						// the meter once the activity shows the main layout.
						scrn = SCRN_GAME_001;
						context.dspMainLayout(scrn);
					}
				});

				((Button) view.findViewById(R.id.btnReset)).setEnabled(true);
				((Button) view.findViewById(R.id.btnReset)).setVisibility(View.VISIBLE);

				((Button) view.findViewById(R.id.btnRet)).setEnabled(true);
				((Button) view.findViewById(R.id.btnRet)).setVisibility(View.VISIBLE);
			} else {
				this.selKoumokuNum = position;
				((TextView) view.findViewById(R.id.tvKiroku)).setTextColor(Color.WHITE);
				((TextView) view.findViewById(R.id.tvKiroku)).setGravity(Gravity.LEFT);
				((TextView) view.findViewById(R.id.tvKiroku)).setText("  " + Kirokus.get(position));
				((TextView) view.findViewById(R.id.tvKiroku)).setTextSize(12);
				((TextView) view.findViewById(R.id.tvKiroku)).setOnClickListener(new View.OnClickListener() {
					private int pos = 0;
					{
						this.pos = selKoumokuNum;
					}
					public void onClick(View v) {
					}
				});

				((Button) view.findViewById(R.id.btnReset)).setEnabled(false);
				((Button) view.findViewById(R.id.btnReset)).setVisibility(View.INVISIBLE);

				((Button) view.findViewById(R.id.btnRet)).setEnabled(false);
				((Button) view.findViewById(R.id.btnRet)).setVisibility(View.INVISIBLE);
			}

			return view;
		}
	}


	/**
	 * The slider spans 200 pixels from CENTER_X-100 to CENTER_X+100. The outline triangle's right
	 * edge is 60 tall, and the filled triangle's half-height is volPos*3/20, reaching 30 at volPos
	 * 200. Returns true only for a touch inside the slider area.
	 */
	public boolean dspSoundVolume(Canvas canvas, MotionEvent event, int SNDY) {
		if (canvas != null) {
			Paint pSOUND = new Paint();
			pSOUND.setColor(Color.WHITE);
			pSOUND.setStrokeWidth(2);
			pSOUND.setStyle(Paint.Style.STROKE);

			Paint pSOUND2 = new Paint();
			pSOUND2.setColor(Color.YELLOW);
			pSOUND2.setTextSize(20);

			Path triangle3 = new Path();
			triangle3.moveTo(CENTER_X - 100, SNDY);
			triangle3.lineTo(CENTER_X - 100 + volPos, SNDY - (((volPos * 3) / 20)) );
			triangle3.lineTo(CENTER_X - 100 + volPos, SNDY + (((volPos * 3) / 20)) );
			triangle3.lineTo(CENTER_X - 100, SNDY);
			canvas.drawPath(triangle3, pSOUND2);

			Path triangle = new Path();
			triangle.moveTo(CENTER_X - 100, SNDY);
			triangle.lineTo(CENTER_X + 100, SNDY - 30);
			triangle.lineTo(CENTER_X + 100, SNDY + 30);
			triangle.lineTo(CENTER_X -100, SNDY);
			canvas.drawPath(triangle, pSOUND);
		} else {
			if (event != null) {
				// The touch area extends 20 pixels past each end, and touches there are clamped to
				// 0 or 200.
				if (event.getX() >= CENTER_X - 100 - 20 && event.getX() <= CENTER_X + 100 + 20
						&& event.getY() >= SNDY - 30 && event.getY() <= SNDY + 30) {

					float bufVolume;

					if (event.getX() > CENTER_X + 100) {
						bufVolume = (CENTER_X + 100) - (CENTER_X - 100);
					} else if (event.getX() < CENTER_X - 100) {
						bufVolume = (CENTER_X - 100) - (CENTER_X - 100);
					} else {
						bufVolume = event.getX() - (CENTER_X - 100);
					}

					if (bufVolume <= 200 && bufVolume >= 0) {
						volPos = bufVolume;
						// For CENTER_X 540 and a touch at x 590, bufVolume is 150, and with volMax
						// 15 vol becomes 11.25, so the stream is set to 11.
						vol = bufVolume * volMax / 200;

						am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) vol, 0);
					}

					return true;
				}
			}
		}
		return false;
	}

	public int rand(int num) {
		// Returns a value from 0 to num-1.
		return rnd.nextInt( num );
	}

	public void drawBtnRect(Canvas canvas, String text, Paint pCShow, int[] out_but, Paint pBack) {
		drawBtnRect(canvas, pCShow, out_but, pBack);
		// Text width is estimated as one text-size unit per character; the baseline sits a third
		// of the line spacing below the rectangle's vertical middle.
		canvas.drawText(text, (out_but[BTN_X] + out_but[BTN_W] / 2) - ((text.length() * pCShow.getTextSize()) / 2), (out_but[BTN_Y] + out_but[BTN_H] / 2) + (pCShow.getFontMetrics(null) / 3), pCShow);
	}

	/**
	 * Wraps text into lines of floor(width/textSize) characters and centres the block vertically.
	 * With width 200, size 40 and 12 characters, the lines are 5, 5 and 2 characters long. pSide,
	 * when given, is drawn over the same rectangle.
	 */
	public void drawBtnRectAutoSW(Canvas canvas, String text, Paint pCShow, int[] out_but, Paint pBack, Paint pSide) {
		float oneWidth = pCShow.getTextSize();
		float oneHeight = pCShow.getFontMetrics(null);
		float keisanWidth = oneWidth * text.length();

		ArrayList<String> comment = new ArrayList<String>();

		// Wrap the text into lines that fit the button width
		if (out_but[BTN_W] <= keisanWidth) {
			int oneView = (int) (out_but[BTN_W] / oneWidth);

			double buf = text.length() / (double) oneView;

			int oneViewRetsu = (int) (text.length() / (double) oneView);
			if (buf != oneViewRetsu) {
				oneViewRetsu++;
			}

			String str = "";
			int count = 0;

			for (int i = 0; i < oneViewRetsu; i++) {
				if (i == oneViewRetsu - 1
						&& oneView < text.length()) {
					str = text.substring(count, text.length());
				} else {
					str = text.substring(count, oneView * (i + 1));
					count = oneView * (i + 1);
				}

				comment.add(str);
			}
			// Every line starts at the left edge of one full-width line centred in the button, so
			// wrapped lines are left-aligned together.
			keisanWidth = oneWidth * (int)  (out_but[BTN_W] / oneWidth);
		} else {
			comment.add(text);
		}

		canvas.drawRect(
			out_but[BTN_X],
			out_but[BTN_Y],
			out_but[BTN_X] + out_but[BTN_W],
			out_but[BTN_Y] + out_but[BTN_H], pBack);
		if (pSide != null) {
			canvas.drawRect(
				out_but[BTN_X],
				out_but[BTN_Y],
				out_but[BTN_X] + out_but[BTN_W],
				out_but[BTN_Y] + out_but[BTN_H], pSide);
		}

		int bufH = out_but[BTN_H];
		// Top margin that centres the lines: with height 200, a line spacing of 50 and 3 lines, it
		// is 25, and the baseline of line i is at y + 25 + (i+1)*50.
		int calcResult = (bufH - ((int) oneHeight * comment.size())) / 2;

		for (int i = 0; i < comment.size(); i++) {
			String str1 = comment.get(i);

			canvas.drawText(
				str1,
				(out_but[BTN_X] + out_but[BTN_W] / 2) - (keisanWidth / 2),
				(out_but[BTN_Y] + calcResult) + ((i + 1) * oneHeight),
				pCShow);
		}
	}

	/**
	 * Same wrapping and centring as drawBtnRectAutoSW, without the extra paint.
	 */
	public void drawBtnRectAutoS(Canvas canvas, String text, Paint pCShow, int[] out_but, Paint pBack) {
		float oneWidth = pCShow.getTextSize();
		float oneHeight = pCShow.getFontMetrics(null);
		float keisanWidth = oneWidth * text.length();

		ArrayList<String> comment = new ArrayList<String>();

		if (out_but[BTN_W] <= keisanWidth) {
			int oneView = (int) (out_but[BTN_W] / oneWidth);

			double buf = text.length() / (double) oneView;

			int oneViewRetsu = (int) (text.length() / (double) oneView);
			if (buf != oneViewRetsu) {
				oneViewRetsu++;
			}

			String str = "";
			int count = 0;

			for (int i = 0; i < oneViewRetsu; i++) {
				if (i == oneViewRetsu - 1
						&& oneView < text.length()) {
					str = text.substring(count, text.length());
				} else {
					str = text.substring(count, oneView * (i + 1));
					count = oneView * (i + 1);
				}

				comment.add(str);
			}
			keisanWidth = oneWidth * (int)  (out_but[BTN_W] / oneWidth);
		} else {
			comment.add(text);
		}

		canvas.drawRect(
			out_but[BTN_X],
			out_but[BTN_Y],
			out_but[BTN_X] + out_but[BTN_W],
			out_but[BTN_Y] + out_but[BTN_H], pBack);

		int bufH = out_but[BTN_H];
		int calcResult= (bufH - ((int) oneHeight * comment.size())) / 2;

		for (int i = 0; i < comment.size(); i++) {
			String str1 = comment.get(i);

			canvas.drawText(
				str1,
				(out_but[BTN_X] + out_but[BTN_W] / 2) - (keisanWidth / 2),
				(out_but[BTN_Y] + calcResult) + ((i + 1) * oneHeight),
				pCShow);
		}
	}

	/**
	 * Background widens by one text size on each side and grows downward one line at a time from
	 * the top, with no vertical centring. Each pass draws a taller rectangle over the previous
	 * one.
	 */
	public void drawBtnRectAutoS2(Canvas canvas, String text, Paint pCShow, int[] out_but, Paint pBack) {
		float oneWidth = pCShow.getTextSize();
		float oneHeight = pCShow.getFontMetrics(null);
		float keisanWidth = oneWidth * text.length();

		ArrayList<String> comment = new ArrayList<String>();

		if (out_but[BTN_W] <= keisanWidth) {
			int oneView = (int) (out_but[BTN_W] / oneWidth);

			double buf = text.length() / (double) oneView;

			int oneViewRetsu = (int) (text.length() / (double) oneView);
			if (buf != oneViewRetsu) {
				oneViewRetsu++;
			}

			String str = "";
			int count = 0;

			for (int i = 0; i < oneViewRetsu; i++) {
				if (i == oneViewRetsu - 1
						&& oneView < text.length()) {
					str = text.substring(count, text.length());
				} else {
					str = text.substring(count, oneView * (i + 1));
					count = oneView * (i + 1);
				}

				comment.add(str);
			}
			keisanWidth = oneWidth * (int)  (out_but[BTN_W] / oneWidth);
		} else {
			comment.add(text);
		}

		for (int i = 0; i < comment.size(); i++) {
			canvas.drawRect(
				out_but[BTN_X] - pCShow.getTextSize(),
				out_but[BTN_Y],
				out_but[BTN_X] + out_but[BTN_W] + pCShow.getTextSize(),
				out_but[BTN_Y] + ((i + 1) * oneHeight) + 5, pBack);
		}

		for (int i = 0; i < comment.size(); i++) {
			String str1 = comment.get(i);
			canvas.drawText(
				str1,
				(out_but[BTN_X] + out_but[BTN_W] / 2) - (keisanWidth / 2),
				out_but[BTN_Y] + ((i + 1) * oneHeight),
				pCShow);
		}
	}

	/**
	 * Box width comes from the text length, not out_but[BTN_W], and the height is one line; the x
	 * expression reduces to out_but[BTN_X].
	 */
	public void drawBtnRectAutoR(Canvas canvas, String text, Paint pCShow, int[] out_but, Paint pBack) {
		float keisanWidth = pCShow.getTextSize() * text.length();
		float oneHeight = pCShow.getFontMetrics(null);

		canvas.drawRect(
			out_but[BTN_X] - pCShow.getTextSize(),
			out_but[BTN_Y],
			out_but[BTN_X] + keisanWidth + pCShow.getTextSize(),
			out_but[BTN_Y] + oneHeight, pBack);

		canvas.drawText(
			text,
			(out_but[BTN_X] + keisanWidth / 2) - (text.length() * pCShow.getTextSize() / 2),
			(out_but[BTN_Y] + oneHeight / 2) + (pCShow.getFontMetrics(null) / 3),
			pCShow);
	}

	/**
	 * Pads the rectangle by one text size on each side horizontally, while touchBtnRect still
	 * tests the unpadded rectangle.
	 */
	public void drawBtnRect(Canvas canvas, Paint pCShow, int[] out_but, Paint pBack) {
		canvas.drawRect(
			out_but[BTN_X] - pCShow.getTextSize(),
			out_but[BTN_Y],
			out_but[BTN_X] + out_but[BTN_W] + pCShow.getTextSize(),
			out_but[BTN_Y] + out_but[BTN_H], pBack);
	}

	public void drawBtnRect(Canvas canvas, int[] out_but, Paint pBack) {
		canvas.drawRect(out_but[BTN_X], out_but[BTN_Y], out_but[BTN_X] + out_but[BTN_W], out_but[BTN_Y] + out_but[BTN_H], pBack);
	}

	public boolean touchBtnRect(MotionEvent event, int[] out_but, int setMotion) {
		if (event.getAction() == setMotion) {
			// Strict comparisons mean a touch exactly on an edge does not count, and only the
			// requested action matches.
			if (event.getX() > out_but[BTN_X] && event.getX() < out_but[BTN_X] + out_but[BTN_W] && event.getY() > out_but[BTN_Y] && event.getY() < out_but[BTN_Y] + out_but[BTN_H]) {
				return true;
			}
		}
		return false;
	}

	public Date addNowSec(long second) {
		// Negative values give a time in the past.
		return new Date(System.currentTimeMillis() + 1000L * second);
	}

	/**
	 * Shows a plain list as the content view; tapping row 0 returns to the screen stored in
	 * ret_scrn.
	 */
	private void dspViewList(List<String> maxArrai,int ret) {
		this.ret_scrn = ret;

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.listview, maxArrai);

		ListView listview = new ListView(context);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: {
					context.dspMainLayout(ret_scrn);
					break;
				}
				default:
					break;
				}
			}
		});
		context.setContentView(listview);
	}

	private void initPBtn() {
		for (int i = 0; i < pButton.length; i++) {
			pButton[i] = pBLUE;
		}
	}

	/**
	 * Builds a vertical layout of a scroll-wrapped list, a blank black TextView and a banner ad,
	 * then makes it the activity's content view; MobileAds.initialize runs on every call.
	 */
	private void dspKirokuIchiran() {
		layout_2 = new LinearLayout(context);
		layout_2.setOrientation(LinearLayout.VERTICAL);
		layout_2.setGravity(Gravity.TOP);

		final AdView adView = new AdView(context);

		adView.setAdSize(AdSize.BANNER);

		adView.setAdUnitId(unitID);

		MobileAds.initialize(context, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		final AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);


		allTVs = new ArrayList<TextView>();
		// Index 0 is a null placeholder, matching the header row of Kirokus.
		allTVs.add(null);

		final KoumokuHensyuArrayAdapter adapter = new KoumokuHensyuArrayAdapter(context, R.layout.listview2);

		// Copies each Kirokus entry, header included, so adapter positions match Kirokus indices
		// for getView.
		for (int i = 0; i < Kirokus.size(); i++) {
			adapter.add(Kirokus.get(i));
		}

		ScrollView scrollView = new ScrollView(context);
		scrollView.setFillViewport(true);

		ViewGroup.LayoutParams param1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams param2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

		Point ps = new Point();
		context.getWindowManager().getDefaultDisplay().getSize(ps);
		// The list height leaves room for six banner heights; with a screen height of 2000 and a
		// banner height of 50 it is 1700.
		param2.height = ps.y - adView.getAdSize().getHeight() * 6;

		ListView listView = new ListView(context);
		listView.setAdapter(adapter);

		scrollView.addView(listView);
		layout_2.addView(scrollView, param2);

		TextView at = new TextView(context);
		at.setBackgroundColor(Color.BLACK);
		at.setTextSize(20);

		layout_2.addView(at, param1);
		layout_2.addView(adView, param1);
		context.setContentView(layout_2);
	}

	public void setScrn(int scrn) {
		// Ignoring SCRN_GAME_XXX leaves the current screen and button paints unchanged.
		if (scrn == SCRN_GAME_XXX) {
			return;
		}

		initPBtn();
		this.scrn = scrn;
		this.scrn_chg_flg = true;
	}

	public void setMeasurementValue(int sensorType, float[] data, Calendar time) {
		this.sensorType = sensorType;
		switch (sensorType) {
			case Sensor.TYPE_LINEAR_ACCELERATION:
				// Keeps the caller's array rather than a copy, so the rounding in scrnGame001
				// writes into it.
				this.aclValue = data;
				break;
			case Sensor.TYPE_GRAVITY:
				this.grvValue = data;
				break;
			default:
				break;
		}
	}
}
