/*
 * Drives qualemex_2 from outside. The constructor adds a fake orientation sensor before launching,
 * so the app finds a compass. search works the screen's controls, and turn and fix feed events to
 * whatever listeners the app has registered. Steps that expect a reaction end with idle, since
 * posted work waits on the main looper.
 */
package qualemex.ai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import osm.ai.R;

/** Plays the launcher's and the phone's part around qualemex_2 under Robolectric. */
class Phone {

	final Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	final qualemex_2 app;

	/** Starts the app from its launcher intent, as Android would, on a phone with a compass. */
	Phone() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getSystemService(SensorManager.class)).addSensor(compass);
		// The launcher intent names the activity class; asSubclass checks that it is an Activity,
		// and setup brings it to the resumed state. The cast fails if that class is not
		// qualemex_2.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		app = (qualemex_2) Robolectric.buildActivity(Class.forName(launch.getComponent()
				.getClassName()).asSubclass(Activity.class), launch).setup().get();
		idle();
	}

	/** Picks a distance, ticks a category's box and presses Calculate. */
	void search(int box, String distance) {
		Spinner spinner = app.findViewById(R.id.spinner);
		for (int i = 0; i < spinner.getCount(); i++) {
			// There is no break, so the last equal item wins; with no match the selection stays as
			// it was.
			if (spinner.getItemAtPosition(i).equals(distance)) {
				spinner.setSelection(i);
			}
		}
		// Idling before the clicks means eloc already holds the chosen distance. Clicking toggles
		// the box, so a box that is already ticked would be unticked.
		idle();
		app.findViewById(box).performClick();
		app.findViewById(R.id.calculate).performClick();
	}

	/** The compass gives a heading. */
	void turn(float heading) {
		shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(compass, new float[] { heading, 0, 0 }).build());
	}

	/** The compass gives a heading, then the GPS a fix. */
	void fix(double lat, double lon, float heading) {
		turn(heading);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		idle();
	}

	String line(int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
