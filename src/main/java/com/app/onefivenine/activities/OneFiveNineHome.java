/*
 * Shows the home screen with an accept button and, when the activity is created, asks for fine
 * location permission if it is not yet granted. Tapping the accept button opens the service menu
 * and finishes this activity, so Back from the menu does not return here.
 */
package com.app.onefivenine.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.app.onefivenine.R;

public class OneFiveNineHome extends Activity {
	
	private Button acceptTermsButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		acceptTermsButton = (Button) findViewById(R.id.accept_button);
		acceptTermsButton.setOnClickListener(new ServiceChooser());

		// The dialog is requested only while the permission is missing, so launches after a grant
		// skip it.
		if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
	        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
	    }
	}
	
	class ServiceChooser implements View.OnClickListener {
		
		@Override
		public void onClick(View source) {
			// Only the accept button's id leads to navigation; any other id falls to the empty
			// default.
			switch (source.getId()) {
			  case R.id.accept_button:
				  acceptTermsButtonClicked();
				    break;
				  default:  
			}
		}
		
		private void acceptTermsButtonClicked() {
			Intent serviceChooserScreen = new Intent(OneFiveNineHome.this, OneFiveNineServiceMenu.class);
	        startActivity(serviceChooserScreen);
	        finish();
		}
	}
}
