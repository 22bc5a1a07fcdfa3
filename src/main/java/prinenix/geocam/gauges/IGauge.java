package prinenix.geocam.gauges;

import android.graphics.Canvas;

/**
 * A gauge drawn over the camera view, fed with the sensor readings it shows.
 */
public interface IGauge {
	void setChunkMode(boolean chunkMode, int width, int height);

	void doDraw(Canvas canvas);

	void doDraw(Canvas canvas, int offsetX, int offsetY);

	void setGForce(double g);

	void setBearing(float bearing, float elevation, float tiltLr);

	void setGps(double lat, double lon, double alt, float acc, double speed);
}
