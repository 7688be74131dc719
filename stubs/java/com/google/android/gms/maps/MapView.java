// Stand-in for Google Maps' com.google.android.gms.maps.MapView (play-services-maps). The served SDK
// builds its map through Google Play services, which Robolectric lacks: its MapView shows only the
// "Google Play services" notice and never calls onMapReady. This one draws plainly what its GoogleMap
// keeps: a background by map type, the lines, the marker images turned and anchored. A tap reports the
// marker under the finger or the point on the map; a drag pans while scroll gestures are on. What it
// shows is also its content description: the camera, each marker's position, each line's points.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;
import java.util.Locale;

public class MapView extends FrameLayout {
    private GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
    }

    /** The map comes on the main thread, after this call returns, as the SDK delivers it. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
        map.lines.clear();
    }

    /** The map changed: draw again and tell what is shown. */
    void changed() {
        StringBuilder text = new StringBuilder("camera ").append(format(map.getCameraPosition().target))
                .append(" zoom ").append(String.format(Locale.ENGLISH, "%.1f", map.getCameraPosition().zoom)).append("; markers");
        for (Marker marker : live(map.markers)) {
            text.append(' ').append(format(marker.getPosition()));
        }
        text.append("; lines");
        for (Polyline line : live(map.lines)) {
            text.append(" [");
            for (LatLng point : line.getPoints()) {
                text.append(text.charAt(text.length() - 1) == '[' ? "" : " ").append(format(point));
            }
            text.append(']');
        }
        setContentDescription(text);
        invalidate();
    }

    private static String format(LatLng point) {
        return String.format(Locale.ENGLISH, "%.5f,%.5f", point.latitude, point.longitude);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map != null) {
            map.onSized();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (map == null) {
            return;
        }
        canvas.drawColor(map.mapType == GoogleMap.MAP_TYPE_SATELLITE ? Color.rgb(52, 73, 58) : Color.rgb(233, 229, 220));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : live(map.lines)) {
            paint.setColor(line.color);
            paint.setStrokeWidth(line.width);
            float[] last = null;
            for (LatLng point : line.getPoints()) {
                float[] at = map.toScreen(point);
                if (last != null) {
                    canvas.drawLine(last[0], last[1], at[0], at[1], paint);
                }
                last = at;
            }
        }
        for (Marker marker : live(map.markers)) {
            // A marker without an icon is neither drawn nor tappable in this stub, where the SDK
            // draws its default pin for it.
            Bitmap bitmap = marker.icon == null ? null : marker.icon.bitmap(getResources());
            if (bitmap == null) {
                continue;
            }
            float[] at = map.toScreen(marker.getPosition());
            canvas.save();
            canvas.rotate(marker.getRotation(), at[0], at[1]);
            canvas.drawBitmap(bitmap, at[0] - marker.anchorU * bitmap.getWidth(), at[1] - marker.anchorV * bitmap.getHeight(), null);
            canvas.restore();
        }
    }

    private static <T> List<T> live(List<T> overlays) {
        overlays.removeIf(o -> o instanceof Marker ? ((Marker) o).isRemoved() : ((Polyline) o).isRemoved());
        return overlays;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging && map.getUiSettings().scrollGesturesEnabled) {
                    map.panBy(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** The topmost marker whose image is under the finger takes the tap; else the map does. */
    private void tap(float x, float y) {
        List<Marker> markers = live(map.markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap bitmap = marker.icon == null ? null : marker.icon.bitmap(getResources());
            if (bitmap == null) {
                continue;
            }
            float[] at = map.toScreen(marker.getPosition());
            float left = at[0] - marker.anchorU * bitmap.getWidth(), top = at[1] - marker.anchorV * bitmap.getHeight();
            if (x >= left && x <= left + bitmap.getWidth() && y >= top && y <= top + bitmap.getHeight()) {
                // When the marker listener is missing or returns false, this stub passes the tap
                // to the map listener and does nothing else. The SDK instead centers the camera on
                // the marker, opens its info window if it has one, and reports no map click.
                if (map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker)) {
                    return;
                }
                break;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.fromScreen(x, y));
        }
    }
}
