package prinenix.geocam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;

import prinenix.geocam.gauges.GaugeStyleManager;
import prinenix.geocam.gauges.PositionIndicator;
import prinenix.geocam.util.MetricConverter;

/** What the tests and the launcher share: a canvas that records what is drawn, and the host's part. */
public class TestSupport {

	/** Records the strings handed to drawText, with their x, and the bitmaps handed to drawBitmap. */
	public static class RecordingCanvas extends Canvas {
		public final List<String> texts = new ArrayList<>();
		public final List<Float> textXs = new ArrayList<>();
		public final List<Bitmap> bitmaps = new ArrayList<>();

		public RecordingCanvas(int width, int height) {
			super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			textXs.add(x);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			bitmaps.add(bitmap);
		}
	}

	/** The shadow of the Geocoder that the last PositionIndicator constructed uses. */
	public static ShadowGeocoder shadowGeocoder() throws ReflectiveOperationException {
		Field field = PositionIndicator.class.getDeclaredField("geocoder");
		field.setAccessible(true);
		return shadowOf((Geocoder) field.get(null));
	}

	/** Waits for the address lookup that a draw started. */
	public static void awaitAddress(PositionIndicator gauge) throws InterruptedException {
		for (int i = 0; i < 100 && gauge.positionAddress.isEmpty(); i++) {
			Thread.sleep(50);
		}
	}

	/** Grants the location permission, launches GeoCam and delivers one GPS fix. */
	public static GeoCam launchWithFix(double lat, double lon, float acc) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		GeoCam activity = Robolectric.buildActivity(GeoCam.class).setup().get();
		deliverFix(lat, lon, acc);
		return activity;
	}

	/** Delivers one GPS fix through the LocationManager. */
	public static void deliverFix(double lat, double lon, float acc) {
		Application application = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(acc);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts back the static settings that tests change. */
	public static void resetStatics() {
		PositionIndicator.MSG = null;
		GaugeStyleManager.SHOW_GPS = true;
		GaugeStyleManager.GPS_FORMAT = PositionIndicator.CoordinateTypes.LAT_LON_DECIMAL;
		MetricConverter.unitString = "m";
	}
}
