// Stand-in for the measures of the phone's default font, which Robolectric's legacy graphics
// lack (every font metric there is 0, so text-sized buttons have no height): named in
// src/test/resources/robolectric.properties, it gives each Paint the proportions of a Roboto-like
// font, scaled by the text size.
package phone;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

@Implements(Paint.class)
public class PhoneFont extends ShadowPaint {

	// Parts of the text size, as the font's own units give them (2048 to the em)
	private static final float TOP = -2163f / 2048;
	private static final float ASCENT = -1900f / 2048;
	private static final float DESCENT = 500f / 2048;
	private static final float BOTTOM = 555f / 2048;

	/**
	 * Fills the metrics when given, and returns the line spacing.
	 */
	@Implementation
	protected float getFontMetrics(Paint.FontMetrics metrics) {
		float size = getTextSize();
		if (metrics != null) {
			metrics.top = TOP * size;
			metrics.ascent = ASCENT * size;
			metrics.descent = DESCENT * size;
			metrics.bottom = BOTTOM * size;
			metrics.leading = 0;
		}
		return (DESCENT - ASCENT) * size;
	}
}
