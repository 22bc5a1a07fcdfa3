/*
 * Takes the position, accuracy, format and optional address from system properties, with the Paris
 * defaults shown below. It launches the activity with one fix, picks the format through the
 * options menu, and optionally seeds the geocoder. It then draws the window once to start the
 * address lookup, waits for it, draws again and writes that second frame as a PNG.
 */
package prinenix.geocam;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import prinenix.geocam.gauges.PositionIndicator;

/**
 * Starts GeoCam in its host, Robolectric, and renders its window to target/geocam.png:
 * mvn -q test -Dtest=GeoCamLauncher -Dlat=48.8584 -Dlon=2.2945 -Dacc=7 -Dformat=UTM [-Daddress="..."]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+land")
public class GeoCamLauncher {

	@Test
	public void launch() throws Exception {
		GeoCam activity = TestSupport.launchWithFix(Double.parseDouble(System.getProperty("lat", "48.8584")),
				Double.parseDouble(System.getProperty("lon", "2.2945")),
				Float.parseFloat(System.getProperty("acc", "7")));
		PositionIndicator.CoordinateTypes format =
				PositionIndicator.CoordinateTypes.valueOf(System.getProperty("format", "LAT_LON_DECIMAL"));
		// Item ids equal enum ordinals, as GeoCam builds its menu.
		shadowOf(activity).clickMenuItem(format.ordinal());
		String address = System.getProperty("address");
		if (address != null) {
			Address found = new Address(Locale.getDefault());
			found.setAddressLine(0, address);
			// The seeded result must be in place before the first render, since that render starts
			// the lookup.
			TestSupport.shadowGeocoder().setFromLocation(List.of(found));
		}

		render(activity.getWindow().getDecorView()); // starts the address lookup
		// The wait ends after 100 tries of 50 ms, so with no address the frame is rendered without
		// one.
		TestSupport.awaitAddress(activity.positionIndicator);
		Bitmap screen = render(activity.getWindow().getDecorView());
		File file = new File("target/geocam.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}

	private static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
