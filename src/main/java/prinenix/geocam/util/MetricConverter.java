package prinenix.geocam.util;

/**
 * Converts distances in metres to the unit shown to the user.
 */
public class MetricConverter {
	// the output unit: "m" or "ft"
	public static String unitString = "m";

	public static double outputDistance(double metres) {
		return "ft".equals(unitString) ? metres / 0.3048 : metres;
	}
}
