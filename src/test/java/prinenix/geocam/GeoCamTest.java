/*
 * Drives GeoCam through Robolectric, checking three things: that a GPS fix simulated on the
 * LocationManager reaches the gauge and its first drawn line, that the permission request path
 * works, and that a menu choice changes the coordinate format. Each test restores the shared
 * static settings afterwards.
 */
package prinenix.geocam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import prinenix.geocam.TestSupport.RecordingCanvas;
import prinenix.geocam.gauges.PositionIndicator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+land")
public class GeoCamTest {

	@After
	public void tearDown() {
		// The menu test writes the static GPS_FORMAT, which would otherwise carry over into later
		// tests.
		TestSupport.resetStatics();
	}

	/**
	 * Draws the whole view into a recording canvas and returns the first string drawn, the
	 * coordinate line.
	 */
	private static String drawnText(GeoCam activity) {
		RecordingCanvas canvas = new RecordingCanvas(activity.gaugeView.getWidth(), activity.gaugeView.getHeight());
		activity.gaugeView.draw(canvas);
		return canvas.texts.get(0);
	}

	@Test
	public void fixFromLocationManagerReachesGaugeAndView() {
		GeoCam activity = TestSupport.launchWithFix(48.8584, 2.2945, 7);
		assertEquals(48.8584, activity.positionIndicator.getPosY(), 0);
		assertEquals(2.2945, activity.positionIndicator.getPosX(), 0);
		assertEquals(7, activity.positionIndicator.getAccuracy(), 0);
		assertEquals("48.8584 N, 2.2945 E", drawnText(activity));
	}

	@Test
	public void asksForLocationPermissionThenTakesFixes() {
		// No permission has been granted here, so onCreate asks for it instead of starting GPS.
		GeoCam activity = Robolectric.buildActivity(GeoCam.class).setup().get();
		String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
		assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		shadowOf(activity.getApplication()).grantPermissions(permissions);
		// The result callback is invoked by hand after granting; only then is the listener
		// registered, so the fix below can arrive.
		activity.onRequestPermissionsResult(0, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
		TestSupport.deliverFix(-33.8568, 151.2153, 7);
		assertEquals(-33.8568, activity.positionIndicator.getPosY(), 0);
	}

	@Test
	public void menuChoiceSetsFormat() {
		GeoCam activity = TestSupport.launchWithFix(48.8584, 2.2945, 7);
		shadowOf(activity).clickMenuItem(PositionIndicator.CoordinateTypes.MGRS.ordinal());
		// The same point gives the same MGRS text in PositionIndicatorTest.
		assertEquals("31UDQ4825211954", drawnText(activity));
	}
}
