package prinenix.geocam.gauges;

import android.graphics.Typeface;

/**
 * Style settings shared by all gauges.
 */
public class GaugeStyleManager {
	public static boolean SHOW_GPS = true;

	// main text colour, ARGB
	public static int MAIN_A = 255;
	public static int MAIN_R = 255;
	public static int MAIN_G = 200;
	public static int MAIN_B = 0;

	public static Typeface TF = Typeface.DEFAULT_BOLD;

	public static PositionIndicator.CoordinateTypes GPS_FORMAT = PositionIndicator.CoordinateTypes.LAT_LON_DECIMAL;
}
