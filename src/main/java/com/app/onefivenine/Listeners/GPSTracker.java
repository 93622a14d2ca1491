package com.app.onefivenine.Listeners;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Reads the device location once, when created, from the platform's LocationManager: GPS first,
 * then the network provider. Without fine location access no location is read.
 */
public class GPSTracker {

	private Context context;
	private boolean isGPSEnabled = false;
	private boolean isNetworkEnabled = false;
	private Location location;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Both provider flags are read before the permission check, so isGPSNetworkEnabled reports
		// the providers even when no location may be read.
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Only fine location counts here; without it location stays null and canGetLocation is
		// false.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (isGPSEnabled) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// The network fix is only a fallback when GPS gave none; it is never compared with the GPS
		// fix for freshness.
		if (location == null && isNetworkEnabled) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		// 0.0 with no location read, the same as a real zero coordinate, so callers should check
		// canGetLocation first.
		return location == null ? 0.0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0.0 : location.getLongitude();
	}

	/**
	 * The location read as "latitude,longitude", or an empty string when none was read.
	 */
	public String getCurrentLocation() {
		// For example latitude 17.4005 and longitude 78.4805 give "17.4005,78.4805".
		return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
	}

	/**
	 * True when the GPS or the network provider is switched on.
	 */
	public boolean isGPSNetworkEnabled() {
		return isGPSEnabled || isNetworkEnabled;
	}

	/**
	 * Asks the user to switch location on; the positive button opens the location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Location settings");
		alertDialog.setMessage("Location is not available. Open the location settings?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", null);
		alertDialog.show();
	}
}
