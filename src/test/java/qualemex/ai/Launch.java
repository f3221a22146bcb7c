/*
 * Launches the app through Phone and prints its content view tree. When a category is given it
 * also searches, so the box is ticked and Calculate pressed before the heading and fix arrive. It
 * then prints the result lines and the vibration, presses Stop and prints the tree again.
 */
package qualemex.ai;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import osm.ai.R;

/**
 * Starts the app under Robolectric, its host here, and prints its main screen: mvn test -Dtest=Launch
 * With -Dcategory=<a check box id> -Ddistance=<metres> -Dlat=.. -Dlon=.. -Dheading=.. it makes one
 * search as a user would, against the POI server stand-in (java stubs/PoiServer.java).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		View screen = phone.app.findViewById(android.R.id.content);
		print(screen);
		String category = System.getProperty("category");
		if (category == null) {
			return;
		}
		// R.id is read by reflection, so a name that is no id fails with NoSuchFieldException; a
		// distance that matches no spinner item leaves the selection unchanged.
		phone.search(R.id.class.getField(category).getInt(null), System.getProperty("distance"));
		phone.fix(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lon")),
				Float.parseFloat(System.getProperty("heading")));
		System.out.println("-- after the fix: status, POIs, vibration --");
		System.out.println(phone.line(R.id.status));
		System.out.println(phone.line(R.id.poi1));
		System.out.println(phone.line(R.id.poi2));
		System.out.println(phone.line(R.id.poi3));
		System.out.println("vibrated " + shadowOf(phone.app.vibrator).getMilliseconds() + " ms");
		phone.app.findViewById(R.id.vipe).performClick();
		System.out.println("-- after Stop --");
		print(screen);
	}

	/**
	 * Order matters: a Spinner is a ViewGroup, so it is caught before its items are walked, and
	 * CheckBox extends Button, which extends TextView, so each is tested before its parent.
	 */
	static void print(View view) {
		if (view instanceof Spinner) {
			System.out.println("distance: " + ((Spinner) view).getSelectedItem() + " metres");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof CheckBox) {
			System.out.println((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
		} else if (view instanceof Button) {
			System.out.println("<" + ((Button) view).getText() + ">");
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
	}
}
