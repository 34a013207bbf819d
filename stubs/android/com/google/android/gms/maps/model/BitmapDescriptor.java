// Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptor), which needs Google Play services
// and is not on Maven Central: a marker image, either a bitmap or the default pin in a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    // Stand-in only: the stand-in map view draws a marker's image with its bottom centre at (x, y).
    public void draw(Canvas canvas, float x, float y, Paint paint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), paint);
        } else {
            paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
            canvas.drawCircle(x, y - 12, 12, paint);
        }
    }
}
