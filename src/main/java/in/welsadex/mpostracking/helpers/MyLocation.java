/*
 * Supplies a device location by reading the location service's cached fix rather than waiting for
 * a new one. GetLocation checks runtime permission, records which providers are on, registers this
 * object for updates and returns the last known fix: network first, GPS only if network had none.
 * The callbacks only log, except onLocationChanged, which unregisters this object. The
 * locationManager field is set only by GetLocation, so onLocationChanged relies on GetLocation
 * having registered the listener first.
 */
package in.welsadex.mpostracking.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class MyLocation implements LocationListener {
	boolean isGPSEnabled;
	boolean isNetworkEnabled;
	boolean canGetLocation;
	LocationManager locationManager;
	/**
	 * Zero for both minTime and minDistance asks for updates with no time or distance threshold
	 * between them.
	 */
	int minTime = 0;
	int minDistance =0;
	/**
	 * Cast to LocationManager in both GetLocation and onProviderEnabled, so an object of any other
	 * type throws ClassCastException there.
	 */
	Object locationManagerObject;


	private final Context mContext;

	public MyLocation(Object locationManagerObject, Context context){
		this.locationManagerObject = locationManagerObject;
		this.mContext = context;
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("activity", "RLOC: onLocationChanged");
		// A fix is in, so the providers are asked again only on the next GetLocation.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d("activity", "RLOC: onProviderDisabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Casts locationManagerObject itself instead of using the locationManager field, so this
		// works even if GetLocation has never run.
		LocationManager lm = (LocationManager) locationManagerObject;
		Log.d("activity", "RLOC: onProviderEnabled");

		if (Build.VERSION.SDK_INT >= 23 &&
				ActivityCompat.checkSelfPermission( mContext, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission( mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {

			return;
		}
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// With no cached GPS fix the log shows 0.0 0.0.
		double latitude=0.0,longitude=0.0;
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();

		}
		Log.d("activity", "RLOC: onProviderEnabled "+latitude+" "+longitude);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d("activity", "RLOC: onStatusChanged");
	}

	public Location GetLocation(){

		Location location=null;
		// Returns early only when both fine and coarse are denied; either one granted lets the
		// code go on, and below API 23 the check is skipped.
		if (Build.VERSION.SDK_INT >= 23 &&
				ActivityCompat.checkSelfPermission( mContext, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission( mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {

			return null;
		}
		locationManager = (LocationManager) locationManagerObject;


		// getting GPS status
		isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// getting network status
		isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);



		// With both providers off this falls through to return null, and canGetLocation keeps its
		// earlier value.
		if (!isGPSEnabled && !isNetworkEnabled) {
			// no network provider is enabled
		} else {
			this.canGetLocation = true;

			if (isNetworkEnabled) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						minTime,
						minDistance, this);
				Log.d("activity", "LOC Network Enabled");
				if (locationManager != null) {
					location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				}
			}

			// if GPS Enabled get lat/long using GPS Services
			if (isGPSEnabled) {
				// GPS is asked only when the network gave no cached fix, so network wins when both
				// are on.
				if (location == null) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							minTime,
							minDistance, this);
					Log.d("activity", "RLOC: GPS Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);


					}
				}

			}
		}

		return location;
	}


}
