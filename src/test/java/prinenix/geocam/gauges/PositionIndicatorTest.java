/*
 * Exercises PositionIndicator directly against recording canvases. It checks the coordinate text
 * for each format, the address lookup, the accuracy line with its coloured icon, the flashing and
 * message states, the cached bitmap against direct drawing, and the layout switches. Every test
 * gets a fresh gauge and restores the static settings that tests change.
 */
package prinenix.geocam.gauges;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Address;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import prinenix.geocam.R;
import prinenix.geocam.TestSupport;
import prinenix.geocam.TestSupport.RecordingCanvas;
import prinenix.geocam.util.MetricConverter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PositionIndicatorTest {
	// The Eiffel Tower. UTM and MGRS checked with an independent Krüger-series computation:
	// zone 31, E 448252.0, N 5411954.9.
	private static final double LAT = 48.8584, LON = 2.2945;

	private final Context context = RuntimeEnvironment.getApplication();
	private PositionIndicator gauge;

	@Before
	public void setUp() {
		// A fresh gauge per test; the shadowGeocoder helper reads a static field, so it reaches
		// the Geocoder of the gauge built here.
		gauge = new PositionIndicator(context);
	}

	@After
	public void tearDown() {
		TestSupport.resetStatics();
	}

	private RecordingCanvas draw() {
		// A 1000 wide canvas puts the centred text at x 500, as the chunk test expects.
		RecordingCanvas canvas = new RecordingCanvas(1000, 500);
		gauge.doDraw(canvas);
		return canvas;
	}

	private int iconColour(Bitmap icon) {
		// The centre pixel is compared with the same pixel of each drawable resource to tell the
		// icons apart.
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	private int resourceColour(int drawable) {
		return iconColour(BitmapFactory.decodeResource(context.getResources(), drawable));
	}

	@Test
	public void drawsDecimalLatLonWithHemispheres() {
		gauge.setGps(LAT, LON, 35, 7, 0);
		assertEquals("48.8584 N, 2.2945 E", draw().texts.get(0));
		gauge.setGps(-33.4489, -70.6693, 570, 7, 0);
		// Negative latitude and longitude are shown without their sign, as S and W.
		assertEquals("33.4489 S, 70.6693 W", draw().texts.get(0));
	}

	@Test
	public void drawsDegreesMinutesSeconds() {
		GaugeStyleManager.GPS_FORMAT = PositionIndicator.CoordinateTypes.LAT_LON_MINUTES_DECONDS;
		gauge.setGps(LAT, LON, 35, 7, 0);
		// 48.8584: 0.8584 × 60 = 51.504 gives 51', 0.504 × 60 = 30.24 gives 30"; 2.2945: 17.67
		// gives 17', 0.67 × 60 gives 40".
		assertEquals("48°51'30\"N, 2°17'40\"E", draw().texts.get(0));
	}

	@Test
	public void drawsUtmAndMgrs() {
		gauge.setGps(LAT, LON, 35, 7, 0);
		GaugeStyleManager.GPS_FORMAT = PositionIndicator.CoordinateTypes.UTM;
		// Easting 448252.0 and northing 5411954.9 round to 448252 and 5411955, while the MGRS
		// digits keep 48252 and 11954, the northing cut rather than rounded.
		assertEquals("31 N 448252 5411955", draw().texts.get(0));
		GaugeStyleManager.GPS_FORMAT = PositionIndicator.CoordinateTypes.MGRS;
		assertEquals("31UDQ4825211954", draw().texts.get(0));
	}

	@Test
	public void drawsAddressFromGeocoderOrNotAvailable() throws Exception {
		GaugeStyleManager.GPS_FORMAT = PositionIndicator.CoordinateTypes.ADDRESS;
		Address address = new Address(Locale.FRANCE);
		address.setAddressLine(0, "5 Avenue Anatole France");
		TestSupport.shadowGeocoder().setFromLocation(List.of(address));
		gauge.setGps(LAT, LON, 35, 7, 0);
		// The first draw starts the lookup; the second draw shows its result.
		draw();
		TestSupport.awaitAddress(gauge);
		assertEquals("5 Avenue Anatole France", draw().texts.get(0));

		gauge = new PositionIndicator(context); // a new Geocoder, which finds nothing
		gauge.setGps(LAT, LON, 35, 7, 0);
		draw();
		TestSupport.awaitAddress(gauge);
		// A new gauge's Geocoder has nothing seeded, so the not-available string is shown.
		assertEquals(context.getString(R.string.posNotAvailable), draw().texts.get(0));
	}

	@Test
	public void drawsAccuracyLineWithIconColour() {
		gauge.setGps(LAT, LON, 35, 10, 0);
		RecordingCanvas canvas = draw();
		// Index 3 is the accuracy line.
		assertEquals("Accuracy 10m", canvas.texts.get(3));
		assertEquals(resourceColour(R.drawable.gpsgreen), iconColour(canvas.bitmaps.get(0)));
		gauge.setGps(LAT, LON, 35, 25, 0);
		assertEquals(resourceColour(R.drawable.gpsyellow), iconColour(draw().bitmaps.get(0)));
		gauge.setGps(LAT, LON, 35, 26, 0);
		// 25 still gives yellow and 26 gives red, so the boundaries fall just above 10 and 25.
		assertEquals(resourceColour(R.drawable.gpsred), iconColour(draw().bitmaps.get(0)));

		MetricConverter.unitString = "ft";
		gauge.setGps(LAT, LON, 35, 10, 0);
		// 10 m / 0.3048 = 32.81 ft, shown as 33.
		assertEquals("Accuracy 33ft", draw().texts.get(3));
	}

	@Test
	public void flashesRedIconInsteadOfLineWhenInaccurateOrMessage() {
		gauge.setGps(LAT, LON, 35, 1000, 0);
		draw(); // the first frame turns the flash on
		RecordingCanvas canvas = draw();
		// The accuracy line is left out, leaving three strings instead of four.
		assertEquals(3, canvas.texts.size());
		assertEquals(resourceColour(R.drawable.gpsred), iconColour(canvas.bitmaps.get(0)));

		gauge.setGps(LAT, LON, 35, 7, 0);
		PositionIndicator.MSG = "Waiting for GPS";
		canvas = draw();
		// A static message replaces every text line while the fix itself is accurate.
		assertEquals(List.of("Waiting for GPS", "Waiting for GPS", "Waiting for GPS"), canvas.texts);
		assertEquals(resourceColour(R.drawable.gpsred), iconColour(canvas.bitmaps.get(0)));
	}

	/** The bitmap that doDoDraw draws with the clip at (0, top, 600, top + 100). */
	private Bitmap cached(PositionIndicator gauge, int top) {
		RecordingCanvas canvas = new RecordingCanvas(600, 400);
		canvas.clipRect(0, top, 600, top + 100);
		// Draws through the cached path; the recorded bitmap is the cache.
		gauge.doDoDraw(canvas);
		return canvas.bitmaps.get(0);
	}

	/** What doDoDraw2 draws straight onto a canvas clipped to (0, 0, 600, 100). */
	private Bitmap direct(PositionIndicator gauge) {
		Bitmap bitmap = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, 600, 100);
		gauge.doDoDraw2(canvas);
		return bitmap;
	}

	private static boolean sameInClip(Bitmap cached, Bitmap direct) {
		// Only the top 600 × 100 of the cache is compared, the area the direct draw covers.
		return Bitmap.createBitmap(cached, 0, 0, 600, 100).sameAs(direct);
	}

	@Test
	public void cachedDrawMatchesDirectDrawAndRefreshesOnNewFix() {
		gauge.setGps(LAT, LON, 35, 7, 0);
		Bitmap first = cached(gauge, 0);
		assertTrue(sameInClip(first, direct(gauge)));
		// With no new fix the same bitmap object is drawn again.
		assertSame(first, cached(gauge, 0));
		// The copy keeps the first frame's pixels for comparing against the refreshed one.
		Bitmap old = first.copy(Bitmap.Config.ARGB_8888, false);

		gauge.setGps(-33.8568, 151.2153, 5, 7, 0);
		Bitmap refreshed = cached(gauge, 0);
		assertNotSame(first, refreshed);
		assertFalse(sameInClip(refreshed, old));
		assertTrue(sameInClip(refreshed, direct(gauge)));
	}

	@Test
	public void cachedAccuracyLineIgnoresClipOffset() {
		gauge.setGps(LAT, LON, 35, 7, 0);
		PositionIndicator offset = new PositionIndicator(context);
		offset.setGps(LAT, LON, 35, 7, 0);
		// A clip starting at y 200 yields the same cached bitmap as one at y 0.
		assertTrue(cached(offset, 200).sameAs(cached(gauge, 0)));
	}

	@Test
	public void cachedAccuracyLineDrawnAtExactly999() {
		gauge.setGps(LAT, LON, 35, 999, 0);
		// Accuracy 999 must still match the direct draw.
		assertTrue(sameInClip(cached(gauge, 0), direct(gauge)));
	}

	@Test
	public void videoModeAndHiddenGpsDrawNothing() {
		gauge.setVideoMode();
		// In video mode nothing is drawn until a fix is set; after one, the coordinate line
		// returns.
		assertTrue(draw().texts.isEmpty());
		gauge.setGps(LAT, LON, 35, 7, 0);
		assertEquals("48.8584 N, 2.2945 E", draw().texts.get(0));

		GaugeStyleManager.SHOW_GPS = false;
		// With SHOW_GPS false, neither text nor icon is drawn.
		RecordingCanvas canvas = draw();
		assertTrue(canvas.texts.isEmpty());
		assertTrue(canvas.bitmaps.isEmpty());
	}

	@Test
	public void chunkModeLaysOutByGivenSize() {
		gauge.setGps(LAT, LON, 35, 7, 0);
		assertEquals(500f, draw().textXs.get(0), 0f);
		// Chunk mode centres the text on the given size instead of the canvas width.
		gauge.setChunkMode(true, 500, 250);
		// the clip spans x 100..400, so the text is centred on 250
		assertEquals(250f, draw().textXs.get(0), 0f);
	}

	@Test
	public void accuracyAndImageSwitchesDropIcon() {
		gauge.setGps(LAT, LON, 35, 7, 0);
		gauge.setShowAccuracy(false);
		// Turning accuracy off drops the icon.
		assertTrue(draw().bitmaps.isEmpty());
		gauge.setShowAccuracy(true);
		gauge.setDrawGpsImage(false);
		// Turning the image off also drops the icon but keeps the accuracy text.
		RecordingCanvas canvas = draw();
		assertTrue(canvas.bitmaps.isEmpty());
		assertEquals("Accuracy 7m", canvas.texts.get(3));
	}

	@Test
	public void splitsDegreesMinutesSecondsWithCarry() {
		// The last element is the sign. 2.99999 gives 59' and 59.964" rounded to 60", carried to
		// 60' and then to 3°. 2.49999 gives 29' plus 60", carried to 30'.
		assertArrayEquals(new int[] {2, 17, 40, -1}, PositionIndicator.getDegMinSec(-2.2945));
		assertArrayEquals(new int[] {3, 0, 0, 1}, PositionIndicator.getDegMinSec(2.99999));
		assertArrayEquals(new int[] {2, 30, 0, 1}, PositionIndicator.getDegMinSec(2.49999));
	}
}
