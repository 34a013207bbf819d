// Part of the Google Maps stand-in (com.google.android.gms.maps), which needs Google Play services and is not
// on Maven Central: the map's view. It draws the markers (no tiles), pans the camera on drag and reports
// a long press at the point under the finger.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

class MapCanvas extends View {

    private final GoogleMap map;
    private final GestureDetector gestures;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapCanvas(Context context, final GoogleMap map) {
        super(context);
        this.map = map;
        map.view = this;
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        // Only drag and long press are handled. The real map view also zooms on pinch and double
        // tap.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.panBy(distanceX, distanceY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPress(e.getX(), e.getY());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E6DF);
        for (MarkerOptions marker : map.markers) {
            float[] p = map.toScreenLocation(marker.getPosition());
            marker.getIcon().draw(canvas, p[0], p[1], paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(marker.getTitle(), p[0], p[1] - 30, paint);
            }
        }
    }
}
