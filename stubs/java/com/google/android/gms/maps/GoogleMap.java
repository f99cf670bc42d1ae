/* Stand-in for Google Maps' GoogleMap (play-services-maps is not served and its renderer needs
 * Google Play services): a map model without tiles. It keeps the camera, the markers and the
 * listeners; moveCamera/animateCamera change the camera at once and then fire the camera-idle
 * listener from the main looper (several moves in a row give one idle event); marker taps come in
 * through performMarkerClick(Marker). The view size is the map fragment's, or the screen's until the
 * fragment has been laid out. */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void onMarkerRemoved(Marker marker) {
            synchronized (markers) {
                markers.remove(marker);
            }
        }
    };
    private final Object idleLock = new Object();
    private final Runnable idleDispatch = new Runnable() {
        @Override
        public void run() {
            synchronized (idleLock) {
                idlePending = false;
            }
            OnCameraIdleListener listener = onCameraIdleListener;
            if (listener != null) {
                listener.onCameraIdle();
            }
        }
    };

    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private volatile int viewWidth;
    private volatile int viewHeight;
    private boolean idlePending;
    private boolean myLocationEnabled;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;

    /** A map for context; SupportMapFragment makes one per fragment. */
    public GoogleMap(Context context) {
        this.context = context;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker(markerOwner, options);
        synchronized (markers) {
            markers.add(marker);
        }
        return marker;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION to switch on. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    /**
     * A tap on marker, as the map would deliver it: the marker-click listener gets it first; if
     * there is none or it returns false, the camera centres on the marker. Returns whether the
     * listener consumed the tap. A marker no longer on this map is ignored (returns false).
     */
    public boolean performMarkerClick(Marker marker) {
        synchronized (markers) {
            if (!markers.contains(marker)) {
                return false;
            }
        }
        OnMarkerClickListener listener = onMarkerClickListener;
        if (listener != null && listener.onMarkerClick(marker)) {
            return true;
        }
        applyCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        return false;
    }

    /** The map fragment's view size in px; 0 means not laid out yet. */
    void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    private void applyCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera, width(), height(), density());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        scheduleIdle();
    }

    private void scheduleIdle() {
        synchronized (idleLock) {
            if (idlePending) {
                return;
            }
            idlePending = true;
        }
        mainHandler.post(idleDispatch);
    }

    private int width() {
        int w = viewWidth;
        return w > 0 ? w : metrics().widthPixels;
    }

    private int height() {
        int h = viewHeight;
        return h > 0 ? h : metrics().heightPixels;
    }

    private float density() {
        return metrics().density;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }
}
