// Stand-in for the Visioglobe VisioMove sample's VgMySurfaceView (com.visioglobe.VisioSample), the
// OpenGL view that renders the mall's 3D map; no registry serves it. This plain view draws the name
// of the floor it shows and, once a position is given, a dot for it at the centre of the map.
package com.visioglobe.VisioSample;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

public class VgMySurfaceView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String floor;
    private Location position;

    public VgMySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(230, 230, 220));
        paint.setTextSize(36);
    }

    public void showFloor(String floor) {
        this.floor = floor;
        invalidate();
    }

    public String getFloor() {
        return floor;
    }

    /** Centres the map on location and marks it. */
    public void showPosition(Location location) {
        position = location;
        invalidate();
    }

    public Location getPosition() {
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.DKGRAY);
        if (floor != null) {
            canvas.drawText(floor, 20, 50, paint);
        }
        if (position != null) {
            paint.setColor(Color.BLUE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 16, paint);
        }
    }
}
