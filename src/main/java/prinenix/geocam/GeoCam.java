/*
 * Shows a live position gauge full screen. onCreate builds a PositionIndicator and a bare View
 * whose onDraw hands the canvas to the gauge and schedules its own next redraw. It then starts GPS
 * updates, or first asks for fine-location permission and starts them from the callback once
 * granted. Each fix is copied into the gauge and the view is invalidated. The options menu uses
 * each coordinate format's enum ordinal as the item id, and a choice maps that id back to the
 * format stored in the static GaugeStyleManager.GPS_FORMAT.
 */
package prinenix.geocam;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import prinenix.geocam.gauges.GaugeStyleManager;
import prinenix.geocam.gauges.PositionIndicator;

/**
 * The launcher activity: feeds GPS fixes to the position gauge and shows what it draws.
 */
public class GeoCam extends Activity implements LocationListener {
	private static final String TAG = "GeoCam";
	private static final int REDRAW_DELAY = 500; // ms, so the red icon flashes and the address shows

	PositionIndicator positionIndicator;
	View gaugeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		positionIndicator = new PositionIndicator(this);
		gaugeView = new View(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				positionIndicator.doDraw(canvas);
				// Rescheduling from inside onDraw keeps the view repainting even when no new fix
				// arrives.
				postInvalidateDelayed(REDRAW_DELAY);
			}
		};
		setContentView(gaugeView);
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			requestGpsUpdates();
		} else {
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as when the request is cancelled, leaves GPS off; the request
		// code is not checked.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			requestGpsUpdates();
		}
	}

	private void requestGpsUpdates() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// At most one fix per 1000 ms, with a minimum distance of 0 so fixes keep coming while
		// standing still.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		positionIndicator.setGps(location.getLatitude(), location.getLongitude(), location.getAltitude(),
				location.getAccuracy(), location.getSpeed());
		gaugeView.invalidate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (PositionIndicator.CoordinateTypes type : PositionIndicator.CoordinateTypes.values()) {
			menu.add(Menu.NONE, type.ordinal(), Menu.NONE, type.name());
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The id is assumed to be an ordinal, as onCreateOptionsMenu assigns.
		GaugeStyleManager.GPS_FORMAT = PositionIndicator.CoordinateTypes.values()[item.getItemId()];
		gaugeView.invalidate();
		return true;
	}

	public static void LogInfo(String message) {
		Log.i(TAG, message);
	}
}
