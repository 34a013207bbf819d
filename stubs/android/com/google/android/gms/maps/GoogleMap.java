// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap), which needs Google Play services and is not
// on Maven Central. No tiles are rendered: the map keeps its camera (target + zoom) and its markers, which its
// view draws as dots, and turns a point on the view into a LatLng with the Web-Mercator projection of 256 px
// tiles (world size 256 * 2^zoom px) centred on the camera target.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    final List<MarkerOptions> markers = new ArrayList<>();
    View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapLongClickListener longClickListener;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        // A marker without a position is kept here, unlike the real map, which throws on it.
        markers.add(options);
        invalidate();
        return new Marker(options);
    }

    public void clear() {
        markers.clear();
        invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    // Moves at once: there is nothing to animate.
    public void animateCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    // There is no my-location layer.
    public boolean isMyLocationEnabled() {
        return false;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    private void setCamera(CameraPosition position) {
        // The zoom is taken as given, whereas the real map keeps it between its minimum and
        // maximum zoom levels.
        camera = position;
        invalidate();
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    private void invalidate() {
        if (view != null) view.invalidate();
    }

    // --- projection (view pixels <-> LatLng) ---

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    private static LatLng fromWorld(double x, double y, double size) {
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    LatLng fromScreenLocation(float x, float y) {
        double size = worldSize();
        return fromWorld(worldX(camera.target.longitude, size) + x - view.getWidth() / 2.0,
                worldY(camera.target.latitude, size) + y - view.getHeight() / 2.0, size);
    }

    float[] toScreenLocation(LatLng point) {
        double size = worldSize();
        return new float[]{
                (float) (worldX(point.longitude, size) - worldX(camera.target.longitude, size) + view.getWidth() / 2.0),
                (float) (worldY(point.latitude, size) - worldY(camera.target.latitude, size) + view.getHeight() / 2.0)};
    }

    // A drag moves the camera target with the finger.
    void panBy(float dx, float dy) {
        setCamera(new CameraPosition(fromScreenLocation(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy),
                camera.zoom));
    }

    void longPress(float x, float y) {
        if (longClickListener != null) longClickListener.onMapLongClick(fromScreenLocation(x, y));
    }
}
