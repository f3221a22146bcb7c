/*
 * Shows up to three nearby points of interest from one chosen category. It polls a web script with
 * the phone's GPS position and compass heading, then vibrates according to the distance to the
 * first one listed. Pressing calculate registers an orientation listener that keeps ori current,
 * starts GPS updates through MyLocationListener, and starts a five-second timer. Both the timer
 * and every new fix call postData, which reads the shared fields lat, lon, ori and phpurl, posts
 * them, and writes the comma-separated reply into the three POI views. The vipe button unticks
 * every category and stops GPS, timer, sensor and vibration.
 */
package qualemex.ai;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

import osm.ai.R;

public class qualemex_2 extends Activity {

	Button calculate;
	Button buttonHaptic;
	Vibrator vibrator;

	private LocationManager lm;
	private LocationListener locationListener;

	HttpPost httppost;
	HttpClient httpclient;
	List<NameValuePair> nameValuePairs;
	String serverURL;
	/**
	 * Script address chosen from the ticked categories on each calculate press; postData copies it
	 * into serverURL before posting.
	 */
	private String phpurl;
	private String text1, lvp = "1";
	private String lat1, lon1;
	/**
	 * ori holds the latest azimuth from mSensorListener and is sent by postData as the pointing
	 * field.
	 */
	private double ori, bear, nlat, nlon;
	private double lrange, hrange, acc, dist;
	String answerFromServer;
	private String lon, lat, bearing, altitude, speed, whatisit, pointing,
			reach, nwp;
	String serverResponsePhrase;
	private String poi1, poi2, poi3;
	int serverStatusCode;
	private float accuracy;
	private String accuracytext;
	RadioGroup radiogroup1, radiogroup2;
	RadioButton rt1, rt2, rt3, rt4, rt5;
	/**
	 * Sent unchanged as the eloc form field on every post; it starts empty.
	 */
	public static String eloc = "";
	private PrintWriter mCurrentFile;
	private Integer whereami;
	private int total_pois;
	private String str;
	private static String sloc;
	private String text, phpfile;
	private static String myQuery;
	private Timer myTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// --Use the Vibrator and Button--
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		final Button calculate = (Button) findViewById(R.id.calculate);
		Button vipe = (Button) findViewById(R.id.vipe);
		final CheckBox cbPubs = (CheckBox) findViewById(R.id.checkbox_pub);
		final CheckBox cbCafe = (CheckBox) findViewById(R.id.checkbox_cafe);
		final CheckBox cbFast = (CheckBox) findViewById(R.id.checkbox_hotel);
		final CheckBox cbHeritage = (CheckBox) findViewById(R.id.checkbox_heritage);
		final CheckBox cbBeaches = (CheckBox) findViewById(R.id.checkbox_beaches);
		final CheckBox cbCinemas = (CheckBox) findViewById(R.id.checkbox_cinema);
		final CheckBox cbBusstops = (CheckBox) findViewById(R.id.checkbox_busstops);
		final CheckBox cbDisable = (CheckBox) findViewById(R.id.checkbox_disparking);
		final CheckBox cbParking = (CheckBox) findViewById(R.id.checkbox_parking);
		// ---attach a listener to check for changes in state---

		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.distance_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

		// ----Use the Button to calculate the POI
		calculate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) throws NumberFormatException {

				if (v == calculate) {

					// SensorManager ---------------------------
					mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
					List<Sensor> sensors;
					Sensor mSensor;
					sensors = mSensorManager
							.getSensorList(Sensor.TYPE_ORIENTATION);
					mSensor = sensors.get(0);
					mSensorManager
							.registerListener(
									mSensorListener,
									mSensor,
									android.hardware.SensorManager.SENSOR_DELAY_NORMAL);

					// End the search that an earlier press started
					if (lm != null) {
						// Without removing the old listener and cancelling the old timer, each
						// repeated press would add another source of posts, so two presses would
						// post twice per fix and twice every five seconds.
						lm.removeUpdates(locationListener);
						myTimer.cancel();
					}
					// Get a handle to the LocationManager
					lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					// Get an instance of your listener class
					locationListener = new MyLocationListener();
					// Request frequent GPS updates
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
							0, locationListener);

					// The timer fires at once and then every 5000 ms on its own thread, so
					// postData is handed to the UI thread because it updates views. That first run
					// is queued behind this click handler, so phpurl is already set by the checks
					// below when it posts.
					myTimer = new Timer();
					myTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									postData();
								}
							});
						}
					}, 0, 5000);
					
					// Each ticked box overwrites phpurl, so with several ticked the last in this
					// order wins; for example, pubs and parking both ticked gives the parking
					// script. With none ticked, phpurl keeps the value from an earlier press, or
					// null before any.
					if (cbPubs.isChecked()) {
						phpurl = "http://poi-server.example/qualemex/fpubs.php";
					}
					if (cbCafe.isChecked()) {
						phpurl = "http://poi-server.example/qualemex/fcafe.php";
					}
					if (cbFast.isChecked()) {
						phpurl = "http://poi-server.example/qualemex/ffastfood.php";
					}
					if (cbHeritage.isChecked()) {
						phpurl = "http://poi-server.example/qualemex/fartcentre.php";
					}
					if (cbBeaches.isChecked()) {
						phpurl = "http://poi-server.example/qualemex/fbeaches.php";
					}
					if (cbCinemas.isChecked()) {
						phpurl = "http://poi-server.example/qualemex/fcinemas.php";
					}
					if (cbBusstops.isChecked()) {
						phpurl = "http://poi-server.example/qualemex/fbusstops.php";
					}
					if (cbDisable.isChecked()) {
						phpurl = "http://poi-server.example/qualemex/fdisableparking.php";
					}
					if (cbParking.isChecked()) {
						phpurl = "http://poi-server.example/qualemex/fparking.php";
					}

				}
			}
		});

		// ----Use the Button to terminate the POI
		vipe.setOnClickListener(new OnClickListener() {

			public void onClick(View v) throws NumberFormatException {

				if (v == vipe) {

					cbPubs.setChecked(false);
					cbCafe.setChecked(false);
					cbFast.setChecked(false);
					cbHeritage.setChecked(false);
					cbBeaches.setChecked(false);
					cbCinemas.setChecked(false);
					cbBusstops.setChecked(false);
					cbParking.setChecked(false);
					cbDisable.setChecked(false);

					// lm is non-null only after calculate has run once, so the stop calls run only
					// for listeners and a timer that were started; lm is not reset, so later
					// presses repeat the stop calls.
					if (lm != null) {
						lm.removeUpdates(locationListener);
						myTimer.cancel();
						// mSensorManager is never null here, because calculate assigns it before
						// it assigns lm.
						mSensorManager.unregisterListener(mSensorListener);
						vibrator.cancel();
					}
				}
			}
		});
	}

	/**
	 * Posts the current position and heading to the chosen script and shows the reply, called both
	 * by the timer and by each GPS fix. Any failure from request to parsing lands in the catch at
	 * the end, which only prints it, so views keep whatever was set before the failure.
	 */
	public void postData() {
		serverURL = phpurl;
		// Initialize
		httpclient = new DefaultHttpClient();
		nameValuePairs = new ArrayList<NameValuePair>(4);
		// lat and lon hold the last fix copied in by MyLocationListener and stay null until the
		// first fix arrives.
		pointing = String.valueOf(ori);

		nameValuePairs.add(new BasicNameValuePair("eloc", eloc));

		nameValuePairs.add(new BasicNameValuePair("lat", lat));

		nameValuePairs.add(new BasicNameValuePair("lon", lon));

		nameValuePairs.add(new BasicNameValuePair("pointing", pointing));

		// Execute HTTP Post Request
		try {
			httppost = new HttpPost(serverURL);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			InputStream is = resEntity.getContent();

			BufferedInputStream bis = new BufferedInputStream(is);
			// The body is read one byte at a time into a buffer that starts at 20 bytes and grows,
			// then decoded with the platform default charset.
			ByteArrayBuffer baf = new ByteArrayBuffer(20);

			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			answerFromServer = new String(baf.toByteArray());

			serverResponsePhrase = response.getStatusLine().getReasonPhrase();
			// The status code is shown before parsing, so it appears even when the reply cannot be
			// parsed.
			serverStatusCode = response.getStatusLine().getStatusCode();
			((TextView) findViewById(R.id.status)).setText(String
					.valueOf(serverStatusCode));

			String[] partsOfResponse = answerFromServer.split(",");
			// expected form: name,distance,...,total

			if (partsOfResponse.length > 0) {

				// Vibration patterns
				long[] vipatternp = { 500, 100, 500, 100, 500, 100 };
				long[] vipatternv = { 1000, 100, 1000, 500, 1000, 1000 };
				long[] vipatterne = { 500, 1000, 500, 100 };
				long[] vipatternc = { 1000, 100, 1000, 1000 };
				long[] vipatterngallery = { 200, 1000, 200, 100 };

				// The last field is the POI count, and a numbered branch runs only when part count
				// and POI count agree; for example, "Cafe A,120,1" splits into three parts with
				// count 1.
				total_pois = Integer.parseInt(partsOfResponse[partsOfResponse.length-1]);

				// A two-part reply with count 0 blanks the lower lines and sets dist to 0, which
				// the alerter below treats as no vibration.
				if (partsOfResponse.length == 2 && total_pois == 0) {

					poi1 = "Sorry..Nothing here..";
					((TextView) findViewById(R.id.poi1)).setText(String
							.valueOf(poi1));

					poi2 = "";
					((TextView) findViewById(R.id.poi2)).setText(String
							.valueOf(poi2));

					poi3 = "";
					((TextView) findViewById(R.id.poi3)).setText(String
							.valueOf(poi3));

					dist = 0.0;

				} else if (partsOfResponse.length == 3 && total_pois == 1) {

					// With one POI the distance is parsed as an integer, so 120 gives poi1 "Cafe A
					// 120 metres away", while 120.5 throws NumberFormatException and ends in the
					// catch.
					dist = Integer.parseInt(partsOfResponse[1]);
					whatisit = partsOfResponse[0];

					poi1 = new StringBuilder().append(whatisit).append(" ")
							.append(partsOfResponse[1]).append(" metres away")
							.toString();
					((TextView) findViewById(R.id.poi1)).setText(String
							.valueOf(poi1));
					((TextView) findViewById(R.id.poi2)).setText("");
					((TextView) findViewById(R.id.poi3)).setText("");

				} else if (partsOfResponse.length == 5 && total_pois == 2) {

					// Only the first-listed POI's distance goes into dist and drives the
					// vibration; the others are only displayed.
					dist = Double.parseDouble(partsOfResponse[1]);
					whatisit = partsOfResponse[0];

					poi1 = new StringBuilder().append(whatisit).append(" ")
							.append(partsOfResponse[1]).append(" metres away")
							.toString();
					((TextView) findViewById(R.id.poi1)).setText(String
							.valueOf(poi1));

					whatisit = partsOfResponse[2];

					poi2 = new StringBuilder().append(whatisit).append(" ")
							.append(partsOfResponse[3]).append(" metres away")
							.toString();
					((TextView) findViewById(R.id.poi2)).setText(String
							.valueOf(poi2));
					((TextView) findViewById(R.id.poi3)).setText("");

				} else if (partsOfResponse.length == 7 && total_pois == 3) {

					dist = Double.parseDouble(partsOfResponse[1]);
					whatisit = partsOfResponse[0];

					poi1 = new StringBuilder().append(whatisit).append(" ")
							.append(partsOfResponse[1]).append(" metres away")
							.toString();
					((TextView) findViewById(R.id.poi1)).setText(String
							.valueOf(poi1));

					whatisit = partsOfResponse[2];

					poi2 = new StringBuilder().append(whatisit).append(" ")
							.append(partsOfResponse[3]).append(" metres away")
							.toString();
					((TextView) findViewById(R.id.poi2)).setText(String
							.valueOf(poi2));

					whatisit = partsOfResponse[4];

					poi3 = new StringBuilder().append(whatisit).append(" ")
							.append(partsOfResponse[5]).append(" metres away")
							.toString();
					((TextView) findViewById(R.id.poi3)).setText(String
							.valueOf(poi3));

				} else {

					// Any other shape of reply is read as if it held at least three POIs, taking
					// names and distances from the first six parts; fewer parts throw
					// ArrayIndexOutOfBoundsException, which ends in the catch.
					dist = Double.parseDouble(partsOfResponse[1]);
					whatisit = partsOfResponse[0];

					poi1 = new StringBuilder().append(whatisit).append(" ")
							.append(partsOfResponse[1]).append(" metres away")
							.toString();
					((TextView) findViewById(R.id.poi1)).setText(String
							.valueOf(poi1));

					whatisit = partsOfResponse[2];

					poi2 = new StringBuilder().append(whatisit).append(" ")
							.append(partsOfResponse[3]).append(" metres away")
							.toString();
					((TextView) findViewById(R.id.poi2)).setText(String
							.valueOf(poi2));

					whatisit = partsOfResponse[4];

					poi3 = new StringBuilder().append(whatisit).append(" ")
							.append(partsOfResponse[5]).append(" metres away")
							.toString();
					((TextView) findViewById(R.id.poi3)).setText(String
							.valueOf(poi3));
				}

				// --Nearness to POI Alerter--
				if (dist > 0 && dist < 20) {
					// Closer POIs vibrate longer: 15 m gives 1000 ms, 45 m gives 500 ms, 250 m
					// gives 100 ms, and dist 0 or below gives none.
					vibrator.vibrate(1000);
				} else if (dist >= 20 && dist < 100) {
					vibrator.vibrate(500);
				} else if (dist >= 100) {
					vibrator.vibrate(100);
				}
			}
		} catch (Exception e) {
			System.out.println(" EXCEPTION CAUGHT " + e.toString());
		}
	}
	
	/**
	 * Copies each GPS fix into the shared string fields and posts straight away, so the server
	 * gets a post per fix as well as per timer tick.
	 */
	private class MyLocationListener implements LocationListener {

		boolean never = true;
		String comma = ",";

		public void runOnce() {

			String str = "/sdcard/pointdestination4.xls";

			File outputFile = new File(str);

			mCurrentFile = null;
			try {
				mCurrentFile = new PrintWriter(new FileOutputStream(outputFile));
			} catch (FileNotFoundException ex) {

				ex.printStackTrace();
			}
		}

		public void onLocationChanged(Location loc) {

			if (never) {
				never = false;
			}

			// A null fix is ignored, leaving the previous position in place for the timer's posts.
			if (loc != null) {
				lat = String.valueOf(loc.getLatitude());
				lon = String.valueOf(loc.getLongitude());
				bearing = String.valueOf(loc.getBearing());
				altitude = String.valueOf(loc.getAltitude());
				speed = String.valueOf(loc.getSpeed());
				accuracy = loc.getAccuracy();
				accuracytext = String.valueOf(loc.getAccuracy());

				postData();
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	}


	private SensorManager mSensorManager;
	/**
	 * Keeps ori equal to values[0] of the orientation sensor, its azimuth in degrees; calculate
	 * registers it and vipe unregisters it.
	 */
	private final SensorEventListener mSensorListener = new SensorEventListener() {

		boolean never = true;
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {

			if (never) {
				never = false;
			}

			ori = event.values[0];
		}
	};
}
