// Stand-in for the phone's sensors and media decoder, which Robolectric's phone lacks: named as
// the application in src/test/resources/robolectric.properties, so that every run starts with a
// linear-acceleration and a gravity sensor, and with media info for the app's two sounds so that
// MediaPlayer.create gives a player.
package phone;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import jp.eldeza.apli.punchingmeter.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

public class PhoneApplication extends Application {

	/**
	 * Length of each sound in res/raw, in milliseconds.
	 */
	private static final int SOUND_MILLIS = 250;

	@Override
	public void onCreate() {
		super.onCreate();

		ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) getSystemService(SENSOR_SERVICE));
		sensors.addSensor(SensorBuilder.newBuilder().setType(Sensor.TYPE_LINEAR_ACCELERATION).build());
		sensors.addSensor(SensorBuilder.newBuilder().setType(Sensor.TYPE_GRAVITY).build());

		// MediaPlayer.create(context, id) plays the source android.resource://package/id
		for (int sound : new int[] {R.raw.sound, R.raw.sound2}) {
			ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://" + getPackageName() + "/" + sound),
				new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0));
		}
	}
}
