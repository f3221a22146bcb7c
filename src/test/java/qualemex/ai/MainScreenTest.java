/*
 * Checks that the spinner offers five distances and that qualemex_2.eloc follows its selection,
 * from the launch default to item 3.
 */
package qualemex.ai;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import osm.ai.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainScreenListsTheDistancesAndTheChosenOneIsTheRadius() throws Exception {
		Phone phone = new Phone();
		Spinner spinner = phone.app.findViewById(R.id.spinner);
		assertEquals(5, spinner.getCount());
		assertEquals("100", qualemex_2.eloc);

		spinner.setSelection(3);
		// Idling the main looper lets the selection reach the listener before eloc is read.
		Phone.idle();
		assertEquals("1000", qualemex_2.eloc);
	}
}
