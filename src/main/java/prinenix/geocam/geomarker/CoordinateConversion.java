package prinenix.geocam.geomarker;

import java.util.Locale;

import mil.nga.grid.Hemisphere;
import mil.nga.grid.features.Point;
import mil.nga.mgrs.MGRS;
import mil.nga.mgrs.grid.GridType;
import mil.nga.mgrs.utm.UTM;

/**
 * Converts latitude/longitude to UTM and MGRS text.
 */
public class CoordinateConversion {

	/** Zone, hemisphere letter, easting and northing in whole metres, e.g. "31 N 448252 5411955". */
	public String latLon2UTM(double latitude, double longitude) {
		final UTM utm = UTM.from(Point.point(longitude, latitude));
		return String.format(Locale.US, "%d %s %d %d", utm.getZone(),
				utm.getHemisphere() == Hemisphere.NORTH ? "N" : "S",
				Math.round(utm.getEasting()), Math.round(utm.getNorthing()));
	}

	/** MGRS to one metre: grid zone, 100 km square, 5 + 5 digits, e.g. "31UDQ4825211954". */
	public String latLon2MGRUTM(double latitude, double longitude) {
		return MGRS.from(Point.point(longitude, latitude)).coordinate(GridType.METER);
	}
}
