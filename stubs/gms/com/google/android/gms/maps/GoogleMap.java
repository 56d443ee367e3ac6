// Stand-in for Google Maps (not served by any registry here): it draws no map and keeps what it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private int mapType = MAP_TYPE_NORMAL;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<PolygonOptions> polygons = new ArrayList<PolygonOptions>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float zoom;
    private OnMapClickListener clickListener;

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }

    public List<PolygonOptions> getPolygons() {
        return polygons;
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    private void apply(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        } else {
            zoom = update.zoom;
        }
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getZoom() {
        return zoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** A tap on the map: reports the camera target to the map-click listener. */
    void click() {
        if (clickListener != null) {
            clickListener.onMapClick(cameraTarget);
        }
    }
}
