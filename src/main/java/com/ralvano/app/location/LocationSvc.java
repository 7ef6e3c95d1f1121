/*
 * A started service that gets positions from the platform LocationManager and reports each one by
 * broadcast. onStartCommand first broadcasts every enabled provider's last known fix, then
 * requests one fresh update from a chosen provider on the main looper. onLocationChanged
 * broadcasts that fix and stops the service, and onDestroy removes the listener.
 */
package com.ralvano.app.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

/**
 * Finds where the phone is and broadcasts it with action Common1.LOCATION_ACTION, the position
 * as "latitude-longitude" under Common1.LOCATION: the last known fix at once, then a fresh one;
 * stops after the fresh fix.
 */
public class LocationSvc extends Service implements LocationListener {
	private LocationManager manager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			String provider = null;
			for (String p : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(p);
				if (last != null) {
					broadcast(last);
				}
				// Keeps the first enabled provider, but GPS replaces it when enabled; for example,
				// providers network then gps give gps.
				if (provider == null || LocationManager.GPS_PROVIDER.equals(p)) {
					provider = p;
				}
			}
			// With no enabled provider no update can come, so the service stops at once.
			if (provider == null) {
				stopSelf();
			} else {
				manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			stopSelf();
		}
		// The system does not restart the service if it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(Location location) {
		broadcast(location);
		stopSelf();
	}

	private void broadcast(Location location) {
		Intent intent = new Intent(Common1.LOCATION_ACTION);
		// For example, latitude 31.2 and longitude 121.5 give the string "31.2-121.5".
		intent.putExtra(Common1.LOCATION, location.getLatitude() + "-" + location.getLongitude());
		sendBroadcast(intent);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		if (manager != null) {
			manager.removeUpdates(this);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
