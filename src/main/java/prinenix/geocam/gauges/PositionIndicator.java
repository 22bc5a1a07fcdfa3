/*
 * Draws a GPS readout gauge: the current position as decimal degrees, degrees-minutes-seconds, a
 * street address, UTM or MGRS, with an accuracy label and a coloured satellite icon below it.
 * setGps stores each fix in the position fields and marks the cached image stale. doDraw clips the
 * canvas to a band at the top middle and calls doDoDraw2, which paints directly each frame;
 * doDoDraw instead renders into a cached bitmap that it rebuilds only when that bitmap is stale.
 * Both paths start a background reverse-geocode at most once per TIME_UPDATE_DELAY, filling
 * positionAddress and positionArea. A non-null static MSG replaces the coordinate text in every
 * format except ADDRESS and swaps the accuracy label for a flashing red icon.
 */
package prinenix.geocam.gauges;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ImageView;

import java.util.List;

import prinenix.geocam.GeoCam;
import prinenix.geocam.R;
import prinenix.geocam.geomarker.CoordinateConversion;
import prinenix.geocam.util.GeocamDecimalFormat;
import prinenix.geocam.util.MetricConverter;

public class PositionIndicator implements IGauge {
	/**
	 * Set by setNeedsRedraw and setGps and cleared by doDoDraw once cachedBitmap is rebuilt;
	 * doDoDraw2 never reads it.
	 */
	private boolean refreshBitmap = false;
	
	/**
	 * setGps stores longitude in positionX, latitude in positionY and altitude in positionZ;
	 * updatePosition reads X and Y on its own thread, and volatile makes the latest writes visible
	 * there.
	 */
	public volatile double positionX;
	public volatile double positionY;
	public volatile double positionZ;
	public volatile double speed;
	/**
	 * Compared against 999 to choose label or flashing icon, and against MIN_ACC and 25 to pick
	 * the icon colour.
	 */
	public double accuracy;
	/**
	 * Written only by updatePosition, so the ADDRESS format shows an empty line until the first
	 * lookup finishes.
	 */
	public volatile String positionAddress = "";
	/**
	 * Holds the admin area and postal code joined by a space; written by updatePosition but not
	 * drawn here.
	 */
	public volatile String positionArea = "";
	private Bitmap cachedBitmap;
	private ImageView cachedImageView;
	/**
	 * Static, so every constructor call overwrites it for all instances; the two-argument
	 * constructor replaces the resource text afterwards.
	 */
	private static String ERROR_STRING;

	private static Geocoder geocoder;
	/**
	 * Shared by all instances; cleared by every setGps call and by every draw in video mode.
	 */
	public static String MSG;

	private static CoordinateConversion converter = new CoordinateConversion();
	
	public static int TIME_UPDATE_DELAY = 10000; // how long to wait between geocode calls in milliseconds
	public static int MIN_ACC = 10;
	
	/**
	 * The active value comes from GaugeStyleManager.GPS_FORMAT and selects the branch of the draw
	 * switch.
	 */
	public enum CoordinateTypes {LAT_LON_DECIMAL, LAT_LON_MINUTES_DECONDS, ADDRESS, UTM,MGRS};
	public static int A = 255;
	public static int R_2 = 200;
	public static int G = 100;
	public static int B = 100;

	
	/**
	 * Decoded once at resource size; drawSatellite makes scaled copies from them on first use.
	 */
	private final Bitmap satelliteNo;
	private final Bitmap satelliteBof;
	private final Bitmap satelliteYes;

    /**
     * Built on the first drawSatellite call and never rebuilt, so all three icons keep the size
     * from that call's h.
     */
    private Bitmap satelliteRed;



    private Bitmap satelliteYellow;

    private Bitmap satelliteGreen;

    private boolean showAccuracy = true;
	/**
	 * Turned on by setVideoMode and never turned off.
	 */
	private boolean isVideoMode=false;
	private boolean drawGpsImage = true;
	
	/**
	 * Scratch rectangle shared by both synchronized draw methods for measuring the accuracy label.
	 */
	Rect textBounds = new Rect();
	/**
	 * When true, doDraw sizes its clip from chunksWidth and chunksHeight instead of the canvas.
	 */
	private boolean isChunkMode = false;
	private int chunksWidth = 0;
	private int chunksHeight = 0;
	
    private static String positionNotAvailableString;

    /**
     * Sets only the fixed paint properties; text size, stroke width, colour and typeface depend on
     * the clip and are set on each draw. The paint fields declared near the end are already built
     * here, because field initializers run before the constructor body.
     */
    public PositionIndicator(Context context) {
    	geocoder = new Geocoder(context);
    	positionNotAvailableString = context.getResources().getString(R.string.posNotAvailable);
    	
		satelliteNo = BitmapFactory.decodeResource(context.getResources(), R.drawable.gpsred, null);
		satelliteBof = BitmapFactory.decodeResource(context.getResources(), R.drawable.gpsyellow, null);
		satelliteYes = BitmapFactory.decodeResource(context.getResources(), R.drawable.gpsgreen, null);
		
	    ERROR_STRING = context.getResources().getString(R.string.error);
	    
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(false);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		// Each text is drawn three times: shadowPaint as a dark outline, then paint in the main
		// colour, then this translucent white fill on top.
		whitePaint.setARGB(180, 255, 255, 255);
		whitePaint.setTextAlign(Paint.Align.CENTER);
		whitePaint.setAntiAlias(true);
		whitePaint.setFakeBoldText(false);
		whitePaint.setStyle(Paint.Style.FILL);

        // Its stroke is set wider than paint's (0.022w against 0.015w), so a dark rim shows around
        // the coloured stroke.
        shadowPaint.setARGB(150, 0, 0, 0);
        shadowPaint.setTextAlign(Paint.Align.CENTER);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setFakeBoldText(false);
        shadowPaint.setStyle(Paint.Style.STROKE);

		paint2.setTextAlign(Paint.Align.CENTER);
		paint2.setAntiAlias(true);
		paint2.setFakeBoldText(false);
		paint2.setStyle(Paint.Style.FILL_AND_STROKE);

		
		whitePaint2.setStyle(Paint.Style.FILL);
		whitePaint2.setARGB(180, 255, 255, 255);
		whitePaint2.setTextAlign(Paint.Align.CENTER);
		whitePaint2.setAntiAlias(true);
		whitePaint2.setFakeBoldText(false);
		
		shadowPaint2.setARGB(150, 0, 0, 0);
		shadowPaint2.setTextAlign(Paint.Align.CENTER);
		shadowPaint2.setAntiAlias(true);
		shadowPaint2.setFakeBoldText(false);
		shadowPaint2.setStyle(Paint.Style.STROKE);
	}
	

	/**
	 * Only doDoDraw reads the flag this sets.
	 */
	public void setNeedsRedraw(){
		refreshBitmap = true;
	}
	
	public void setVideoMode() {isVideoMode=true;}
	public double getPosX(){return positionX;}
	public double getPosY(){return positionY;}
	public double getPosZ(){return positionZ;}
	public double getSpeed(){return speed;}
	public double getAccuracy(){return accuracy;}


	public void setShowAccuracy(boolean state) {
		showAccuracy = state;		
	}


	/**
	 * Because ERROR_STRING is static, the given text replaces the label for every instance.
	 */
	public PositionIndicator(Context context, String error) {
		this(context);
		ERROR_STRING = error;
	}
	
	@Override
	public void setChunkMode(boolean chunkMode, int width, int height) {
		this.isChunkMode = chunkMode;
		this.chunksHeight = height;
		this.chunksWidth = width;
	}

	@Override
	public void doDraw(Canvas canvas) {
		doDraw(canvas, 0, 0);
	}

	@Override
	public void doDraw(Canvas canvas, int offsetX, int offsetY) {
		final float w = isChunkMode ? chunksWidth : canvas.getWidth();
		final float h = isChunkMode ? chunksHeight : canvas.getHeight();
		canvas.save();
		canvas.clipRect(offsetX + w * .2f, offsetY, offsetX + w * .8f, offsetY + h * .2f);
		doDoDraw2(canvas);
		canvas.restore();
	}

    public void setDrawGpsImage(boolean drawGpsImage) {
        this.drawGpsImage = drawGpsImage;
    }

	/**
	 * All layout comes from the current clip: w is half its width and h is its height over 1.9.
	 * The coordinate line sits at 0.7h and the accuracy row near 1.5h, both within the clip's
	 * 1.9h.
	 */
	public synchronized void doDoDraw2(final Canvas canvas) {
        if (!GaugeStyleManager.SHOW_GPS) {
            return;
        }


        float centerX, textTopY;
		float textPixels, smallTextPixels;
		float w, h;
		int left, top;
		final Rect r = canvas.getClipBounds(); 
		w = r.width() / 2f;
		h = r.height()/1.9f;
		left = r.left;
		top = r.top;
	    
	    // in video mode nothing is drawn until a position is known
	    if(isVideoMode && positionX == 0f && positionY == 0f)
        {
	    	return;
        }
	    // Runs before any drawing, so in video mode a message is wiped on every frame and never
	    // shown.
	    if(isVideoMode) PositionIndicator.MSG = null;
	    
        centerX = left + w;
	    textTopY = top;

	    // The timestamp is stored before the thread starts, so later frames in the same window
	    // start no second lookup. It starts at 0, so the first draw triggers a lookup at once.
	    // doDoDraw shares the same timestamp.
	    if (System.currentTimeMillis()  - lastPositionAddressCalc > TIME_UPDATE_DELAY) {
		    lastPositionAddressCalc = System.currentTimeMillis();
		    new Thread(){
		    	public void run(){
		    		updatePosition();	
		    	}
		    }.start();
	    }
			
	    // Sizes are reset each frame because they scale with the clip; main text is 0.45h and the
	    // label text 0.35h.
	    paint.setStrokeWidth(w * .015f);
        paint.setARGB(GaugeStyleManager.MAIN_A, GaugeStyleManager.MAIN_R, GaugeStyleManager.MAIN_G, GaugeStyleManager.MAIN_B);
		textPixels = .45f*h;
		paint.setTextSize(textPixels);
		paint.setTypeface(GaugeStyleManager.TF);
		
		
		whitePaint.setTypeface(GaugeStyleManager.TF);
		whitePaint.setTextSize(textPixels);

        shadowPaint.setStrokeWidth(w * .022f);
        shadowPaint.setTextSize(textPixels);
        shadowPaint.setTypeface(GaugeStyleManager.TF);

		paint2.setARGB(GaugeStyleManager.MAIN_A, GaugeStyleManager.MAIN_R, GaugeStyleManager.MAIN_G, GaugeStyleManager.MAIN_B);
		paint2.setStrokeWidth(w * .015f);
		smallTextPixels = .35f*h;
		paint2.setTextSize(smallTextPixels);
		paint2.setTypeface(GaugeStyleManager.TF);
		
		whitePaint2.setTextSize(smallTextPixels);
		whitePaint2.setTypeface(GaugeStyleManager.TF);
		
		shadowPaint2.setStrokeWidth(w * .019f);
		shadowPaint2.setTextSize(smallTextPixels);
		shadowPaint2.setTypeface(GaugeStyleManager.TF);

		String text;
		// Magnitudes only; the hemisphere letter comes from the sign. A latitude of exactly 0 gets
		// S and a longitude of exactly 0 gets W, since only values above 0 choose N and E.
		double x = Math.abs(positionX), y = Math.abs(positionY);
		switch(GaugeStyleManager.GPS_FORMAT){
		case LAT_LON_DECIMAL:
			text = GeocamDecimalFormat.UP_TO_FIVE_DIGITS.format(y) + " " + (positionY>0?"N":"S") + 
					", " +
					GeocamDecimalFormat.UP_TO_FIVE_DIGITS.format(x) + " " + (positionX>0?"E":"W");
			// The baseline is 0.7h below the clip top for coordinates and moves up to 0.6h when
			// MSG is shown.
			canvas.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f, shadowPaint);
			canvas.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f, paint);
			text = MSG != null ? MSG : text;
			canvas.drawText(text, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f, whitePaint);
			break;
		case LAT_LON_MINUTES_DECONDS:
    		text = getMinSecText(x, y);
	    	canvas.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , shadowPaint);
	    	canvas.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , paint);
	    	text = MSG != null ? MSG : text;
			canvas.drawText(text, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , whitePaint);
	    	break;

		// Always the geocoded address; MSG only moves the baseline here and never replaces the
		// text.
		case ADDRESS:
	    	{		
                {
                    text = positionAddress;
                }
                canvas.drawText(text, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , shadowPaint);
                canvas.drawText(text, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , paint);
                canvas.drawText(text, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , whitePaint);
                break;
            }
	    case UTM:
            {
                text = getUtmText(x, y);

                {
                    text = MSG == null ? text : MSG;
                }
                canvas.drawText(text, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , shadowPaint);
                canvas.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , paint);
                text = MSG != null ? MSG : text;
                canvas.drawText(text, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , whitePaint);
                break;
            }
	    case MGRS:
            {
                text = getMgrsText(x, y);

                {
                    text = MSG == null ? text : MSG;
                }

                canvas.drawText(text, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , shadowPaint);
                canvas.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , paint);
                text = MSG != null ? MSG : text;
                canvas.drawText(text, centerX, MSG == null ? textTopY + h * .7f : textTopY + h * .6f , whitePaint);
                break;
            }
		}
			
		// Inaccurate fixes above 999 and active messages get the flashing red icon in place of the
		// accuracy label.
		if(accuracy > 999 || PositionIndicator.MSG != null){
			flashGpsAccuracy(canvas, (int) centerX, (int) (textTopY + h*1.2f), (int) h);
		}
		else{			
		    // The label is ERROR_STRING, a space, the accuracy passed through
		    // MetricConverter.outputDistance and formatted as an integer, then
		    // MetricConverter.unitString.
		    text = "" + (PositionIndicator.MSG == null?ERROR_STRING+" "+ GeocamDecimalFormat.INTEGER.format(MetricConverter.outputDistance(accuracy))+MetricConverter.unitString : "");
			paint2.getTextBounds(text, 0, text.length(), textBounds);
			// Puts the baseline 1.5h below the top, raised by half the measured text height; with
			// h ≈ 52.6 and a 14 px high label that gives top + 71.9.
			textTopY = top + h*1.5f - textBounds.height() * .5f;
			canvas.drawText(text, centerX, textTopY, shadowPaint2);
			canvas.drawText(text, centerX, textTopY, paint2);
			canvas.drawText(text, centerX, textTopY, whitePaint2);
			// The label is centred, so its left edge is at centerX minus half its width. Using
			// 0.55 of the width plus 0.5h places the icon, about 0.6h wide, just to the left of
			// the text at height 1.25h.
			drawGpsIcon(canvas, (int) (centerX - (textBounds.width() * .55f) - (h*.5f)),(int) (top + h*1.25f), (int) h);
		}
	 				
	}
	/**
	 * Uses the same layout as doDoDraw2, but draws in bitmap coordinates (centerX = w, textTopY =
	 * h) and then blits the result at the clip's top-left. A format change, a new MSG or a
	 * finished address lookup shows only after setGps or setNeedsRedraw marks the bitmap stale.
	 */
	public synchronized void doDoDraw(final Canvas canvas) {
        if (!GaugeStyleManager.SHOW_GPS) {
            return;
        }


        float centerX, textTopY;
		float textPixels, smallTextPixels;
		float w, h;
		int left, top;
		final Rect r = canvas.getClipBounds(); 
		w = r.width() / 2f;
		h = r.height()/1.9f;
		left = r.left;
		top = r.top;
	    
	    // in video mode nothing is drawn until a position is known
	    if(isVideoMode && positionX == 0f && positionY == 0f)
        {
	    	return;
        }
	    if(isVideoMode) PositionIndicator.MSG = null;
	    
        centerX = w;
	    textTopY = h;

	    if (System.currentTimeMillis()  - lastPositionAddressCalc > TIME_UPDATE_DELAY) {
		    lastPositionAddressCalc = System.currentTimeMillis();
		    new Thread(){
		    	public void run(){
		    		updatePosition();	
		    	}
		    }.start();
	    }
		
		if(cachedBitmap == null || refreshBitmap){
			GeoCam.LogInfo("Refreshing bitmap");
			// Frees the old pixel buffer before it is replaced.
			if(cachedBitmap != null) cachedBitmap.recycle();
			// Example: a 600 by 100 clip gives w = 300 and h ≈ 52.6, so the bitmap is 600 by 105.
			cachedBitmap = Bitmap.createBitmap((int) (w*2), (int) (h*2), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(cachedBitmap);			


			paint.setStrokeWidth(w * .015f);
            paint.setARGB(GaugeStyleManager.MAIN_A, GaugeStyleManager.MAIN_R, GaugeStyleManager.MAIN_G, GaugeStyleManager.MAIN_B);
			textPixels = .45f*h;
			paint.setTextSize(textPixels);
			paint.setTypeface(GaugeStyleManager.TF);


			whitePaint.setTypeface(GaugeStyleManager.TF);
			whitePaint.setTextSize(textPixels);

            shadowPaint.setStrokeWidth(w * .022f);
            shadowPaint.setTextSize(textPixels);
            shadowPaint.setTypeface(GaugeStyleManager.TF);

			paint2.setARGB(GaugeStyleManager.MAIN_A, GaugeStyleManager.MAIN_R, GaugeStyleManager.MAIN_G, GaugeStyleManager.MAIN_B);
			paint2.setStrokeWidth(w * .015f);
			smallTextPixels = .35f*h;
			paint2.setTextSize(smallTextPixels);
			paint2.setTypeface(GaugeStyleManager.TF);

			whitePaint2.setTextSize(smallTextPixels);
			whitePaint2.setTypeface(GaugeStyleManager.TF);

			shadowPaint2.setStrokeWidth(w * .019f);
			shadowPaint2.setTextSize(smallTextPixels);
			shadowPaint2.setTypeface(GaugeStyleManager.TF);

			String text;
			double x = Math.abs(positionX), y = Math.abs(positionY);
			switch(GaugeStyleManager.GPS_FORMAT){
			case LAT_LON_DECIMAL:
				text = GeocamDecimalFormat.UP_TO_FIVE_DIGITS.format(y) + " " + (positionY>0?"N":"S") + 
					", " +
					GeocamDecimalFormat.UP_TO_FIVE_DIGITS.format(x) + " " + (positionX>0?"E":"W");
				c.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY * .7f : textTopY * .6f, shadowPaint);
				c.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY * .7f : textTopY * .6f, paint);
				text = MSG != null ? MSG : text;
				c.drawText(text, centerX, MSG == null ? textTopY * .7f : textTopY * .6f, whitePaint);
				break;
			case LAT_LON_MINUTES_DECONDS:
				text = getMinSecText(x, y);
				c.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , shadowPaint);
				c.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , paint);
				text = MSG != null ? MSG : text;
				c.drawText(text, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , whitePaint);
				break;

			case ADDRESS:
				{		
                    {
                        text = positionAddress;
                    }
                    c.drawText(text, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , shadowPaint);
                    c.drawText(text, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , paint);
                    c.drawText(text, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , whitePaint);
                    break;
                }
			case UTM:
            {
                text = getUtmText(x, y);

                {
                    text = MSG == null ? text : MSG;
                }
                c.drawText(text, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , shadowPaint);
                c.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , paint);
                text = MSG != null ? MSG : text;
                c.drawText(text, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , whitePaint);
                break;
            }
            case MGRS:
            {
                text = getMgrsText(x, y);

                {
                    text = MSG == null ? text : MSG;
                }
                c.drawText(text, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , shadowPaint);
                c.drawText(MSG == null ? text : MSG, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , paint);
                text = MSG != null ? MSG : text;
                c.drawText(text, centerX, MSG == null ? textTopY * .7f : textTopY * .6f , whitePaint);
                break;
            }

            }
			
			// The opposite test of the one below it: at exactly 999 the accuracy label is drawn.
			if(accuracy <= 999 && PositionIndicator.MSG == null)
			{
				text = "" +( PositionIndicator.MSG == null ? ERROR_STRING+" "+ GeocamDecimalFormat.INTEGER.format(MetricConverter.outputDistance(accuracy))+MetricConverter.unitString : "");
				paint2.getTextBounds(text, 0, text.length(), textBounds);
				textTopY = h*1.5f - textBounds.height() * .5f;
				c.drawText(text, centerX, textTopY, shadowPaint2);
				c.drawText(text, centerX, textTopY, paint2);
				c.drawText(text, centerX, textTopY, whitePaint2);
				drawGpsIcon(c, (int) (centerX - (textBounds.width() * .55f) - (h*.5f)),(int) (h*1.25f), (int) h);
			}
			refreshBitmap = false;
		} // endif refresh bitmap
		
		// Drawn with paint, so paint's alpha, set from MAIN_A, also applies to the cached image.
		canvas.drawBitmap(cachedBitmap, left, top, paint);
		if(accuracy > 999 || PositionIndicator.MSG != null){
			// The flash changes over time, so it is drawn on the canvas every frame and never
			// baked into the bitmap.
			flashGpsAccuracy(canvas, (int) (left+centerX), (int) (top + h*1.2f), (int) h);
		}
	}
	private long lastFlashMillis;
	private boolean flashShowing = false;
	/**
	 * Length in milliseconds of each on or off phase of the red icon.
	 */
	private long flashDelay = 1000;
	/**
	 * Toggles flashShowing once flashDelay has passed and draws nothing on the frame of the
	 * toggle. Between toggles it draws the red icon only while flashShowing is true, giving about
	 * one second on and one second off, as often as frames arrive.
	 */
	private void flashGpsAccuracy(Canvas canvas, int centerX, int centerY, int h) {


	
		if(System.currentTimeMillis()  - lastFlashMillis < flashDelay){
			if(flashShowing) drawSatellite(canvas, centerX, centerY, h,2);
		}
		else{
			flashShowing = !flashShowing;
			lastFlashMillis = System.currentTimeMillis();
		}
	}
	/**
	 * Example: accuracy 8 gives colour 0, accuracy 18 gives 1, and accuracy 40 gives 2.
	 */
	private void drawGpsIcon(final Canvas canvas, int centerX, int centerY, int h) {

			// Accuracy MIN_ACC (10) or less is green, above it up to 25 is yellow, and above 25 is red.
			drawSatellite(canvas, centerX, centerY, h,accuracy > MIN_ACC ? accuracy > 25 ?2 : 1 : 0);
	}
	
	// color: 0 = green, 1 = yellow, 2 = red
	public void drawSatellite(Canvas canvas, int centerX, int centerY, int h, int color){
		// Nothing is drawn unless both setShowAccuracy and setDrawGpsImage left their flags true.
		if(showAccuracy && drawGpsImage){
			if(satelliteRed == null || satelliteYellow == null || satelliteGreen == null){
				// The red icon is 0.7h square and the others 0.6h, and the 0.35h and 0.3h offsets
				// below are half those sizes, so each icon is centred on centerX, centerY.
				satelliteRed = Bitmap.createScaledBitmap(satelliteNo,(int)(h*.7),(int)(h*.7), false);
				satelliteYellow = Bitmap.createScaledBitmap(satelliteBof,(int)(h*.6),(int)(h*.6), false);
				satelliteGreen = Bitmap.createScaledBitmap(satelliteYes,(int)(h*.6),(int)(h*.6), false);
			}
			// Any colour other than 0, 1 or 2 draws nothing. shadowPaint's alpha of 150 makes the
			// icons semi-transparent.
			switch(color){
			case(2): canvas.drawBitmap(satelliteRed, (int) (centerX-(h*.35)), (int) (centerY-(h*.35)), shadowPaint);
				break;
			case(1): canvas.drawBitmap(satelliteYellow, (int) (centerX-(h*.3)), (int) (centerY-(h*.3)), shadowPaint);
				break;
			case(0): canvas.drawBitmap(satelliteGreen, (int) (centerX-(h*.3)), (int) (centerY-(h*.3)), shadowPaint);
				break;
			}
			
		}
	}

	@Override
	public void setGForce(final double g) {
	}
	
	@Override
	public void setBearing(final float bearing, float elevation, float tiltLr) {
	}
	
    /**
     * Converts the signed latitude and longitude fields, not the x and y magnitudes passed in.
     */
    protected String getUtmText(double x, double y) {
        return converter.latLon2UTM(positionY, positionX);
    }


    protected String getMgrsText(double x, double y) {
        return converter.latLon2MGRUTM(positionY, positionX);
    }
   
    /**
     * Seconds are truncated, not rounded as in getDegMinSec, so no carry is needed. Example: x =
     * 151.2093 gives 0.2093 × 60 = 12.558, so 12 minutes, and 0.558 × 60 = 33.48, so 33, giving
     * 151°12'33"E.
     */
    protected String getMinSecText(double x, double y){
    	final int xDeg = (int) Math.floor(x);
    	final double xMinSec = Math.abs(x - xDeg) * 60;
    	final int xMin = (int) Math.floor(xMinSec);
    	final int xSec = (int) Math.floor(Math.abs(xMinSec - xMin) * 60);
    	final int yDeg = (int) Math.floor(Math.abs(y));
    	final double yMinSec = Math.abs(y - yDeg) * 60;
    	final int yMin = (int) Math.floor(yMinSec);
    	final int ySec = (int) Math.floor(Math.abs(yMinSec - yMin) * 60);
    	return Integer.toString(yDeg)+"°"+Integer.toString(yMin)+"\'"+Integer.toString(ySec)+"\""+(positionY>0?"N":"S"
				)+", "+Integer.toString(xDeg)+"°"+Integer.toString(xMin)+"\'"+Integer.toString(xSec)+"\""+(positionX>0?"E":"W");	
    }

	private    long lastPositionAddressCalc = 0;

	/**
	 * The first three paints draw the coordinate line and the three ending in 2 draw the accuracy
	 * label.
	 */
	final Paint paint = new Paint();
	final Paint whitePaint = new Paint();
	final Paint shadowPaint = new Paint();
	final Paint paint2 = new Paint();
	final Paint whitePaint2 = new Paint();
	final Paint shadowPaint2 = new Paint();

    /**
     * Returns {degrees, minutes, rounded seconds, sign}. Example: -2.2945 gives 0.2945*60 = 17.67,
     * so 17 minutes, and 0.67*60 = 40.2, so 40, giving {2, 17, 40, -1}. Seconds are rounded, and a
     * rounded 60 carries into the minutes, and 60 minutes into the degrees: 2.99999 gives {3, 0, 0, 1}.
     */
    public static int[] getDegMinSec(double input_angle)
    {
        double val = Math.abs(input_angle);
        int deg = (int)Math.floor(val);
        
        double minsec = Math.abs(val - deg) * 60;
        int mins = (int)Math.floor(minsec);
        
        double sec = Math.abs(minsec - mins) * 60;
        
        int secs = (int)Math.round(sec);
        if(secs == 60) { secs = 0; mins++; }
        if(mins == 60) { mins = 0; deg++; }
        
        // The sign comes from the input, since the parts use its magnitude; -0.0 is not below 0,
        // so it gives sign 1.
        int sign = 1;
        if(input_angle<0)
        	sign = -1;
        
        return new int[] { deg, mins, secs, sign };
    }
    
    private void updatePosition(){
		String msg = "";
		String msgAdd = "";
		try{
			List<Address> listAddresses = geocoder.getFromLocation(positionY, positionX, 1);
			// At most one result was requested, and the result is used only if exactly one came
			// back.
			if(null!=listAddresses&&listAddresses.size()==1){
				final Address address = listAddresses.get(0);
				if(address.getAddressLine(0)!=null){
					msg += address.getAddressLine(0);
				}
				else if(address.getThoroughfare()!=null)
				{
					if(address.getSubThoroughfare()==null) msg+=address.getThoroughfare();
					else msg+=address.getSubThoroughfare()+" "+address.getThoroughfare();					
				}
				// A missing area or postal code becomes empty, so a missing area with postal code
				// 12345 gives " 12345".
				msgAdd += address.getAdminArea() == null ? "" : address.getAdminArea();
				msgAdd += " ";
				msgAdd += address.getPostalCode() == null ? "" : address.getPostalCode();
			}
		}catch(Exception ign){

		}
        finally {
            // With no street text the not-available string is shown and positionArea keeps its
            // previous value.
            if(msg.equals(""))
            {
                positionAddress = positionNotAvailableString;
            }
            else
            {
                positionArea = msgAdd;
                positionAddress = msg;
            }
        }
	}

    @Override
	public void setGps(double lat, double lon, double alt, float acc, double speed) {
    	if(positionDiffersEnough(lon, lat, alt, acc)){
    		positionX = lon;
    		positionY = lat;
    		positionZ = alt;
            this.speed = speed;
    		this.accuracy = acc;
    		// Makes doDoDraw rebuild its cached image on the next frame.
    		refreshBitmap = true;
    		PositionIndicator.MSG = null;// acc info will erase the message anyway.
    	}
	}
	
	public void setStaticImageView(ImageView imageView){
		cachedImageView = imageView;
	}

	/**
	 * Returns true for every argument, so setGps stores each fix it receives.
	 */
	private boolean positionDiffersEnough(double lon1, double lat1, double alt, double accuracy) {
		return true;

	}
}
