/*
 * Copies the text of whichever item the AdapterView reports as selected into the static
 * qualemex_2.eloc; losing the selection leaves the last value in place.
 */
package qualemex.ai;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

public class MyOnItemSelectedListener implements OnItemSelectedListener {

	// ---the chosen distance is the radius posted to the server---
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		qualemex_2.eloc = parent.getItemAtPosition(pos).toString();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
