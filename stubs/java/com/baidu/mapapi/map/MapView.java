// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView): a plain View with no
// map tiles. It draws the position set through its BaiduMap as a dot (placed relative to the map
// centre at the current zoom) and prints that position's coordinates as text.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean zoomControls = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Kept as given; the stand-in draws no zoom buttons. */
	public void showZoomControls(boolean show) {
		zoomControls = show;
	}

	/** Forgets the position; the view then draws an empty map. */
	public void onDestroy() {
		map.myLocationEnabled = false;
		map.myLocation = null;
		map.center = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
		MyLocationData me = map.myLocation;
		if (!map.myLocationEnabled || me == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		if (map.center != null) {
			// Web-Mercator scale: 256 px show the whole world at zoom 0, doubling each level.
			double worldPx = 256 * density * Math.pow(2, map.zoom);
			cx += (float) ((me.longitude - map.center.longitude) / 360.0 * worldPx);
			cy -= (float) ((mercatorY(me.latitude) - mercatorY(map.center.latitude)) * worldPx);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, 9 * density, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		canvas.drawCircle(cx, cy, 7 * density, paint);

		String text = String.format(Locale.US, "%.6f, %.6f", me.latitude, me.longitude);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(13 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, cx, cy + 26 * density, paint);
	}

	/** Latitude as a fraction of the world height on a Mercator map. */
	private static double mercatorY(double latitude) {
		double r = Math.toRadians(latitude);
		return Math.log(Math.tan(Math.PI / 4 + r / 2)) / (2 * Math.PI);
	}
}
