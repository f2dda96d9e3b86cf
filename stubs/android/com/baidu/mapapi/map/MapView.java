// A plain stand-in of Baidu's map view (com.baidu.mapapi.map.MapView): a FrameLayout usable from
// layouts and code. No map is rendered. Its children are, as in the real view: 0 the map surface
// (a plain background on which markers, the popup and the location dot are laid out as views at
// their projected points), 1 the logo, 2 the zoom buttons, 3 the scale bar.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private BaiduMap map;
    private Surface surface;
    private View zoomControls;
    private View scaleControl;
    private View infoWindowView;
    private View myLocationView;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        map = new BaiduMap(this);
        surface = new Surface(context);
        surface.setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        logo.setText("Baidu");
        logo.setTextColor(Color.GRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.BOTTOM));

        LinearLayout zoom = new LinearLayout(context);
        zoom.setOrientation(LinearLayout.VERTICAL);
        zoom.addView(zoomButton(context, "+", 1));
        zoom.addView(zoomButton(context, "-", -1));
        zoomControls = zoom;
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));

        TextView scale = new TextView(context);
        // Fixed text that never changes with zoom, where Baidu's scale bar shows the current
        // scale.
        scale.setText("1 km");
        scale.setTextColor(Color.DKGRAY);
        scaleControl = scale;
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.TOP));
    }

    private TextView zoomButton(Context context, String text, final int step) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(20);
        button.setPadding(16, 4, 16, 4);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the zoom by one with no bound, while Baidu's map keeps zoom within its
                // minimum and maximum levels.
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + step));
            }
        });
        return button;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Does nothing, where Baidu's MapView must be paused with the activity to stop its map
     * rendering.
     */
    public void onPause() {
    }

    /**
     * Likewise empty, where Baidu's MapView resumes rendering.
     */
    public void onResume() {
    }

    public void onDestroy() {
        // Only calls clear on the map, where Baidu's onDestroy releases the whole map.
        map.clear();
    }

    void relayoutOverlays() {
        surface.requestLayout();
        surface.invalidate();
    }

    void addMarkerView(final Marker marker) {
        View view = imageOf(marker.icon);
        view.setTag(marker);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.performMarkerClick(marker);
            }
        });
        surface.addView(view, new Anchor(marker.getPosition(), 0, false));
        bringPopupToFront();
    }

    void removeOverlayView(Overlay overlay) {
        for (int i = surface.getChildCount() - 1; i >= 0; i--) {
            if (surface.getChildAt(i).getTag() == overlay) {
                surface.removeViewAt(i);
            }
        }
    }

    void showInfoWindowView(final InfoWindow window) {
        if (infoWindowView != null) {
            surface.removeView(infoWindowView);
            infoWindowView = null;
        }
        if (window == null) {
            return;
        }
        FrameLayout holder = new FrameLayout(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };
        holder.addView(imageOf(window.bitmap));
        holder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.performClick();
            }
        });
        infoWindowView = holder;
        surface.addView(holder, new Anchor(window.position, window.yOffset, false));
    }

    void showMyLocation(MyLocationData data) {
        if (myLocationView != null) {
            surface.removeView(myLocationView);
            myLocationView = null;
        }
        if (data == null) {
            return;
        }
        View dot = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.rgb(0x30, 0x7C, 0xF0));
        shape.setStroke(3, Color.WHITE);
        dot.setBackgroundDrawable(shape);
        Anchor anchor = new Anchor(new LatLng(data.latitude, data.longitude), 0, true);
        anchor.width = 24;
        anchor.height = 24;
        myLocationView = dot;
        surface.addView(dot, 0, anchor);
    }

    private void bringPopupToFront() {
        if (infoWindowView != null) {
            infoWindowView.bringToFront();
        }
    }

    private View imageOf(BitmapDescriptor descriptor) {
        // A view-based descriptor yields its one view, so a second marker with the same descriptor
        // takes it from the first; Baidu's bitmap can serve many markers.
        if (descriptor != null && descriptor.view != null) {
            View view = descriptor.view;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        ImageView image = new ImageView(getContext());
        if (descriptor != null && descriptor.resourceId != 0) {
            image.setImageResource(descriptor.resourceId);
        }
        return image;
    }

    /** Where a view sits on the map: its bottom centre (or its centre) at a point. */
    static class Anchor extends ViewGroup.LayoutParams {
        final LatLng position;
        final int yOffset;
        final boolean centred;

        Anchor(LatLng position, int yOffset, boolean centred) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.position = position;
            this.yOffset = yOffset;
            this.centred = centred;
        }
    }

    /** The map surface: lays each overlay view out at its projected point. */
    private class Surface extends ViewGroup {

        Surface(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any finger lift counts as a map click, even after a drag, and nothing pans or zooms
            // by gesture, unlike Baidu's map.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                map.performMapClick(map.getProjection().fromScreenLocation(
                        new Point((int) event.getX(), (int) event.getY())));
            }
            return true;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : unspecified;
                int h = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : unspecified;
                child.measure(w, h);
            }
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child.getLayoutParams() instanceof Anchor)) {
                    continue;
                }
                Anchor anchor = (Anchor) child.getLayoutParams();
                Point p = map.getProjection().toScreenLocation(anchor.position);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int left = p.x - w / 2;
                int top = anchor.centred ? p.y - h / 2 : p.y + anchor.yOffset - h;
                child.layout(left, top, left + w, top + h);
            }
        }
    }
}
