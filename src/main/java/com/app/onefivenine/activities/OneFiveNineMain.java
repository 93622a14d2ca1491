package com.app.onefivenine.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen the service menu opens with a tab name; it shows the OneFiveNineTab fragment.
 */
public class OneFiveNineMain extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a recreate the fragment manager restores the tab itself.
		if (savedInstanceState == null) {
			// Added to the activity's content root, so the tab's view fills the screen and no
			// layout is inflated here.
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new OneFiveNineTab()).commit();
		}
	}
}
