// Stand-in for the phone's display surface, which Robolectric's SurfaceView lacks (its holder
// gives no canvas): named in src/test/resources/robolectric.properties, it gives every
// SurfaceView a holder that hands out a canvas on a Bitmap each frame, about 16 ms apart as a
// display does, and keeps the last posted frame so that a test or the start can read what it
// shows.
package phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

@Implements(SurfaceView.class)
public class PhoneSurfaceView extends ShadowSurfaceView {

	private static final long FRAME_MILLIS = 16;

	private final FrameHolder frameHolder = new FrameHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return frameHolder;
	}

	/**
	 * The texts drawn on a canvas, in the order drawn; none before the first frame (null).
	 */
	public static List<String> texts(Canvas canvas) {
		List<String> texts = new ArrayList<String>();
		if (canvas != null) {
			ShadowCanvas drawn = Shadows.shadowOf(canvas);
			for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
				texts.add(drawn.getDrawnTextEvent(i).text);
			}
		}
		return texts;
	}

	public class FrameHolder extends FakeSurfaceHolder {

		private volatile Canvas lastFrame;

		@Override
		public Canvas lockCanvas() {
			try {
				Thread.sleep(FRAME_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
			return new Canvas(Bitmap.createBitmap(
				Math.max(1, realView.getWidth()), Math.max(1, realView.getHeight()), Bitmap.Config.ARGB_8888));
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lastFrame = canvas;
		}

		/**
		 * The last posted frame, or null before the first one.
		 */
		public Canvas lastFrame() {
			return lastFrame;
		}
	}
}
