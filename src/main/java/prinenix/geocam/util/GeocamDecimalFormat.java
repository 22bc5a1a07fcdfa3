package prinenix.geocam.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formats for the gauges, with '.' as the decimal mark in every locale.
 */
public class GeocamDecimalFormat {
	private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

	public static final DecimalFormat UP_TO_FIVE_DIGITS = new DecimalFormat("0.#####", SYMBOLS);
	public static final DecimalFormat INTEGER = new DecimalFormat("0", SYMBOLS);
}
