/*
 * Shows the service menu and renders the footer as a tappable HTML link. Only the bus button gets
 * a listener, and it opens the bus route search screen. That screen is started on top of this
 * menu, which stays in the back stack.
 */
package com.app.onefivenine.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.onefivenine.R;

public class OneFiveNineServiceMenu extends Activity {

	private ImageButton busSearchButton;
	private TextView footerTextView;
	private ImageButton trainSearchButton;
	private ImageButton postalCodeSearchButton;
	private ImageButton citySearchButton;
	private ImageButton mobileSearchButton;
	private ImageButton villageSearchButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_menu);
		busSearchButton = (ImageButton) findViewById(R.id.busButton);
		footerTextView = (TextView) findViewById(R.id.footer_view);
		footerTextView.setClickable(true);
		// LinkMovementMethod, together with the anchor parsed by Html.fromHtml, lets a tap on the
		// footer open the link; without it the text shows but does not respond to taps.
		footerTextView.setMovementMethod(LinkMovementMethod.getInstance());
		String textViewFooter = "<a href='http://www.transit-portal.example'> Transit Portal WebSite </a>";
		footerTextView.setText(Html.fromHtml(textViewFooter));
		ServiceChooser serviceChooser = new ServiceChooser();
		busSearchButton.setOnClickListener(serviceChooser);
	}

	
	class ServiceChooser implements View.OnClickListener {
		
		@Override
		public void onClick(View source) {
			// The clicked view is not checked, so any view given this listener opens the bus route
			// search.
			showBusRouteSearchScreen();
		}
		
		/**
		 * Starts OneFiveNineMain with the tab name under the "currTab" extra and finishes this
		 * menu, so Back does not return here.
		 */
		private void prepareHomeScreenAndNavigate(String tabName) {
			Intent serviceChooserScreen = new Intent(OneFiveNineServiceMenu.this, OneFiveNineMain.class);
			serviceChooserScreen.putExtra("currTab", tabName);
	        startActivity(serviceChooserScreen);
	        finish();
		}
		
		private void showBusRouteSearchScreen() {
			Intent busRouteSearchScreen = new Intent(OneFiveNineServiceMenu.this, OneFiveNineBusRouteHome.class);
			startActivity(busRouteSearchScreen); 
		}
		
		private void showTestScreen() {
		}
	}
}
