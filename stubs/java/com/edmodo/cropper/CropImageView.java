// Stand-in for the cropper com.edmodo.cropper.CropImageView with overlay shapes (the served
// com.edmodo:cropper 1.0.1 has no setOverlayShape(int)): shows the bitmap fitted in the view with the
// largest frame of the set aspect ratio, which the finger moves; outside the frame's shape (rectangle
// or oval) is dimmed. getCroppedImage() cuts the frame out of the bitmap.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public static final int OVERLAY_RECTANGLE = 0;
    public static final int OVERLAY_OVAL = 1;

    private Bitmap bitmap;
    private int overlayShape = OVERLAY_RECTANGLE;
    private int aspectX = 1;
    private int aspectY = 1;
    /** Where the bitmap is drawn and the crop frame, both in view coordinates. */
    private final RectF image = new RectF();
    private final RectF frame = new RectF();
    private final Paint dim = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0xAA000000);
        border.setColor(0xFFFFFFFF);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placeFrame();
    }

    public void setOverlayShape(int overlayShape) {
        this.overlayShape = overlayShape;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        placeFrame();
    }

    /**
     * @return the part of the bitmap under the frame, or null without a bitmap
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        float scale = bitmap.getWidth() / image.width();
        int x = Math.max(0, Math.round((frame.left - image.left) * scale));
        int y = Math.max(0, Math.round((frame.top - image.top) * scale));
        int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(frame.width() * scale)));
        int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(frame.height() * scale)));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeFrame();
    }

    /** Fits the bitmap in the view (in its own size while the view has none) and centres the frame. */
    private void placeFrame() {
        if (bitmap != null) {
            float width = getWidth() > 0 ? getWidth() : bitmap.getWidth();
            float height = getHeight() > 0 ? getHeight() : bitmap.getHeight();
            float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            image.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            float fw = Math.min(w, h * aspectX / aspectY);
            float fh = fw * aspectY / aspectX;
            frame.set(image.centerX() - fw / 2, image.centerY() - fh / 2, image.centerX() + fw / 2, image.centerY() + fh / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, image, null);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        if (overlayShape == OVERLAY_OVAL) {
            outside.addOval(frame, Path.Direction.CW);
            canvas.drawPath(outside, dim);
            canvas.drawOval(frame, border);
        } else {
            outside.addRect(frame, Path.Direction.CW);
            canvas.drawPath(outside, dim);
            canvas.drawRect(frame, border);
        }
    }

    /** A drag moves the frame, which stays on the picture. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, event.getX() - lastX));
            float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, event.getY() - lastY));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
