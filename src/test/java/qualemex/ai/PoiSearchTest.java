/*
 * Runs the stub POI server as a separate JVM for the whole class and drives the app against it
 * through a fresh Phone per test. Expected results follow from the places around the two positions
 * below: only those within the radius and within 45 degrees of the heading come back, nearest
 * first.
 */
package qualemex.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;
import android.widget.CheckBox;

import java.io.File;
import java.net.Socket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import osm.ai.R;

/** Searches through the app against the POI server stand-in (stubs/PoiServer.java, places in stubs/pois.csv). */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {

	// in town: pubs 40 m north, 90 m at 20 degrees, 300 m at 340 degrees, 150 m south
	static final double TOWN_LAT = 53.272, TOWN_LON = -9.052;
	// bus stops north 15 m; east 50, 200 m; south 150, 250, 300 m; west 120, 180, 260, 400 m
	static final double STOPS_LAT = 53.259, STOPS_LON = -9.052;

	static Process server;
	/**
	 * Every test must set this, because stop() presses Stop on it after each one.
	 */
	Phone phone;

	@BeforeClass
	public static void startServer() throws Exception {
		// The JDK's java launches the source file directly, resolved against the working
		// directory, so tests run from the project root; its output goes to target/poi-server.log.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PoiServer.java")
				.redirectOutput(new File("target/poi-server.log")).redirectErrorStream(true).start();
		// Polls port 80 every 100 ms. The first accepted connection is closed and the method
		// returns; after 300 failed waits, about 30 s, the last failure is thrown.
		for (int wait = 0;; wait++) {
			try (Socket socket = new Socket("127.0.0.1", 80)) {
				return;
			} catch (java.io.IOException notYet) {
				if (wait == 300) {
					throw notYet;
				}
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@After
	public void stop() {
		// Stop unticks the boxes and unregisters the sensor listeners, as the third test checks.
		phone.app.findViewById(R.id.vipe).performClick();
	}

	ShadowVibrator vibrator() {
		return shadowOf(phone.app.vibrator);
	}

	@Test
	public void tickingPubsFindsTheNearestPubsAhead() throws Exception {
		phone = new Phone();
		phone.search(R.id.checkbox_pub, "500");
		phone.fix(TOWN_LAT, TOWN_LON, 0);

		assertEquals("200", phone.line(R.id.status));
		// The pub 150 m south is 180 degrees off heading 0 and is dropped; the other three lie
		// within 45 degrees and 500 m, listed nearest first.
		assertEquals("The Anchor 40 metres away", phone.line(R.id.poi1));
		assertEquals("Harbour Bar 90 metres away", phone.line(R.id.poi2));
		assertEquals("Quays Tavern 300 metres away", phone.line(R.id.poi3));
		// Across the tests the vibration follows the nearest place: 15 m gives 1000 ms, 40 or 50 m
		// gives 500 ms, and 150 m gives 100 ms.
		assertEquals(500, vibrator().getMilliseconds());
	}

	@Test
	public void nothingTickedShowsNothingAndNothingInRangeSaysSo() throws Exception {
		phone = new Phone();
		phone.app.findViewById(R.id.calculate).performClick();
		phone.fix(TOWN_LAT, TOWN_LON, 0);
		assertEquals("", phone.line(R.id.poi1));

		phone.search(R.id.checkbox_pub, "500");
		phone.fix(TOWN_LAT, TOWN_LON, 0);
		// At heading 90 every pub is at least 70 degrees off, so nothing is kept; the first line
		// says so and the others clear.
		phone.fix(TOWN_LAT, TOWN_LON, 90);

		assertEquals("Sorry..Nothing here..", phone.line(R.id.poi1));
		assertEquals("", phone.line(R.id.poi2));
		assertEquals("", phone.line(R.id.poi3));
	}

	@Test
	public void stopBeforeOrAfterAFixEndsTheSearchThatTheTimerKeepsUpToDate() throws Exception {
		phone = new Phone();
		phone.search(R.id.checkbox_pub, "500");
		phone.app.findViewById(R.id.vipe).performClick();
		assertFalse(((CheckBox) phone.app.findViewById(R.id.checkbox_pub)).isChecked());
		assertTrue(shadowOf(phone.app.getSystemService(SensorManager.class)).getListeners().isEmpty());
		phone.fix(TOWN_LAT, TOWN_LON, 0);
		assertEquals("", phone.line(R.id.poi1));

		// Stop unticked the box, so this click ticks it again.
		phone.search(R.id.checkbox_pub, "500");
		phone.fix(TOWN_LAT, TOWN_LON, 0);
		assertEquals("The Anchor 40 metres away", phone.line(R.id.poi1));
		phone.turn(90);
		// No fix follows the turn to 90. The sleep gives the app's timer time to query again with
		// the new heading, but its result shows only once Phone.idle runs it.
		Thread.sleep(5500);
		assertEquals("The Anchor 40 metres away", phone.line(R.id.poi1)); // views change on the main thread alone
		Phone.idle();
		assertEquals("Sorry..Nothing here..", phone.line(R.id.poi1));

		phone.turn(0);
		phone.app.findViewById(R.id.checkbox_cafe).performClick();
		phone.app.findViewById(R.id.vipe).performClick();
		assertFalse(((CheckBox) phone.app.findViewById(R.id.checkbox_cafe)).isChecked());
		assertTrue(vibrator().isCancelled());
		// After Stop, poi1 still reads "Sorry..Nothing here.." after the wait and idle, so nothing
		// refreshed the lines.
		Thread.sleep(5500);
		Phone.idle();
		assertEquals("Sorry..Nothing here..", phone.line(R.id.poi1));
	}

	@Test
	public void eachCountOfPlacesFillsItsLinesAndTheNearestSetsTheVibration() throws Exception {
		phone = new Phone();
		phone.search(R.id.checkbox_busstops, "500");

		// Four west stops lie within 500 m, but only the nearest three fill lines; the 400 m stop
		// is left out.
		phone.fix(STOPS_LAT, STOPS_LON, 270);
		assertEquals("West Stop 1 120 metres away", phone.line(R.id.poi1));
		assertEquals("West Stop 2 180 metres away", phone.line(R.id.poi2));
		assertEquals("West Stop 3 260 metres away", phone.line(R.id.poi3));

		phone.fix(STOPS_LAT, STOPS_LON, 180);
		assertEquals("South Stop 1 150 metres away", phone.line(R.id.poi1));
		assertEquals("South Stop 3 300 metres away", phone.line(R.id.poi3));
		assertEquals(100, vibrator().getMilliseconds());

		phone.fix(STOPS_LAT, STOPS_LON, 90);
		assertEquals("East Stop 1 50 metres away", phone.line(R.id.poi1));
		assertEquals("East Stop 2 200 metres away", phone.line(R.id.poi2));
		assertEquals("", phone.line(R.id.poi3));
		assertEquals(500, vibrator().getMilliseconds());

		// Only the 15 m stop lies ahead, so poi2 and poi3 stay empty, just as poi3 did with the
		// two east stops.
		phone.fix(STOPS_LAT, STOPS_LON, 0);
		assertEquals("North Stop 15 metres away", phone.line(R.id.poi1));
		assertEquals("", phone.line(R.id.poi2));
		assertEquals("", phone.line(R.id.poi3));
		assertEquals(1000, vibrator().getMilliseconds());
	}
}
