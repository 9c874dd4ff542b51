package com.photoselector.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Crop view: a square frame in the middle, with the area around it dimmed, over an image the user
 * can drag and pinch-zoom. The image always covers the frame; {@link #clip()} returns the part of
 * the image inside it.
 */
public class ClipImageLayout extends FrameLayout {

    /** Gap between the frame and the view's left and right edges, in dp. */
    private static final int FRAME_MARGIN_DP = 20;
    /** How far past the smallest covering scale the image may be zoomed in. */
    private static final float MAX_ZOOM = 4f;

    private final ZoomImageView zoomView;
    private final int frameMargin;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp to px, for example 20 dp at density 2 gives 40 px.
        frameMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FRAME_MARGIN_DP,
                getResources().getDisplayMetrics());
        zoomView = new ZoomImageView(context);
        // Added first, so FrameView draws over the image.
        addView(zoomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new FrameView(context),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        zoomView.setBitmap(bitmap);
    }

    /**
     * @return the part of the image inside the frame, at the image's own resolution; null when no
     * image is set
     */
    public Bitmap clip() {
        return zoomView.clip();
    }

    /**
     * The frame in {@code view}'s coordinates: a centred square, as wide as the view less the
     * margins on both sides; null before layout.
     */
    private RectF frameRect(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // For example, 1080×1920 px with a 40 px margin gives a 1000 px square at left 40, top
        // 460.
        float side = Math.min(w, h) - 2 * frameMargin;
        if (side <= 0) {
            // Before layout the width and height are 0, which gives a negative side.
            return null;
        }
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    private class ZoomImageView extends ImageView {
        private final Matrix matrix = new Matrix();
        private final ScaleGestureDetector scaleDetector;
        private Bitmap bitmap;
        private float minScale = 1f;
        private float lastX;
        private float lastY;
        private int lastPointerCount;

        ZoomImageView(Context context) {
            super(context);
            // MATRIX makes setImageMatrix alone decide where the image is drawn.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float scale = currentScale();
                            // Keeps the scale between minScale and 4 × minScale, for example 0.5
                            // to 2.
                            float target = Math.max(minScale,
                                    Math.min(minScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                            // postScale multiplies, so the wanted scale is turned into a factor of
                            // the current one.
                            float factor = target / scale;
                            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            // Zooming around the fingers can pull an image edge inside the frame.
                            keepFrameCovered();
                            return true;
                        }
                    });
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            setImageBitmap(bitmap);
            // Before layout the frame is null and this returns; onSizeChanged fits the image
            // later.
            fitToFrame();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A size change refits the image, dropping the user's zoom and pan.
            fitToFrame();
        }

        /** Smallest scale at which the image covers the frame, centred on it. */
        private void fitToFrame() {
            RectF frame = frameRect(this);
            if (bitmap == null || frame == null) {
                return;
            }
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            // max, so both sides cover the frame. For example, a 1000 px frame with a 2000×1000
            // image gives max(0.5, 1) = 1.
            minScale = Math.max(frame.width() / bw, frame.height() / bh);
            matrix.reset();
            matrix.postScale(minScale, minScale);
            // Centres the scaled image on the frame.
            matrix.postTranslate(frame.centerX() - bw * minScale / 2f,
                    frame.centerY() - bh * minScale / 2f);
            setImageMatrix(matrix);
        }

        private float currentScale() {
            float[] values = new float[9];
            matrix.getValues(values);
            // Only uniform scaling and translation are ever applied, so MSCALE_X is the scale.
            return values[Matrix.MSCALE_X];
        }

        /** Moves the image back so no part of the frame is left uncovered. */
        private void keepFrameCovered() {
            RectF frame = frameRect(this);
            if (bitmap != null && frame != null) {
                RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(image);
                float dx = 0;
                float dy = 0;
                // At minScale or more the image is at least as large as the frame, so per axis
                // only one side can be uncovered.
                if (image.left > frame.left) {
                    dx = frame.left - image.left;
                } else if (image.right < frame.right) {
                    dx = frame.right - image.right;
                }
                if (image.top > frame.top) {
                    dy = frame.top - image.top;
                } else if (image.bottom < frame.bottom) {
                    dy = frame.bottom - image.bottom;
                }
                matrix.postTranslate(dx, dy);
            }
            // Applied even when the frame is unknown, so the matrix change still shows.
            setImageMatrix(matrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                // Touches are not consumed without an image.
                return false;
            }
            // Every event goes to the detector, so pinch and drag work in the same gesture.
            scaleDetector.onTouchEvent(event);
            // Drag by the centre of all fingers; when fingers are added or lifted the centre
            // jumps, so that event only resets the reference point.
            int count = event.getPointerCount();
            float x = 0;
            float y = 0;
            for (int i = 0; i < count; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= count;
            y /= count;
            int action = event.getActionMasked();
            // Moves only when the finger count matches the last event. A change of fingers shifts
            // the centre without any real movement.
            if (action == MotionEvent.ACTION_MOVE && count == lastPointerCount) {
                matrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
            }
            lastX = x;
            lastY = y;
            // Up or pointer-up clears the count, so the next move only sets a new reference point.
            lastPointerCount = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_POINTER_UP) ? 0 : count;
            // Consuming the down event is what makes the rest of the gesture arrive.
            return true;
        }

        Bitmap clip() {
            if (bitmap == null) {
                return null;
            }
            RectF frame = frameRect(this);
            Rect src;
            if (frame == null) {
                // Not laid out yet: the centred square of the whole image.
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                int left = (bitmap.getWidth() - side) / 2;
                int top = (bitmap.getHeight() - side) / 2;
                src = new Rect(left, top, left + side, top + side);
            } else {
                Matrix inverse = new Matrix();
                // The inverse maps view coordinates back to bitmap pixels.
                matrix.invert(inverse);
                RectF mapped = new RectF(frame);
                inverse.mapRect(mapped);
                src = new Rect();
                mapped.round(src);
                // Rounding can reach one pixel past the bitmap; intersect clamps the rect to it.
                if (!src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                    // No overlap with the bitmap gives null.
                    return null;
                }
            }
            return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
        }
    }

    /** Dims everything outside the frame and outlines the frame. */
    private class FrameView extends View {
        private final Paint dimPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FrameView(Context context) {
            super(context);
            // Black with alpha 0xaa, about two thirds opaque.
            dimPaint.setColor(0xaa000000);
            borderPaint.setColor(0xffffffff);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF frame = frameRect(this);
            if (frame == null) {
                return;
            }
            int w = getWidth();
            int h = getHeight();
            // Full-width bands above and below, then left and right strips beside the frame.
            canvas.drawRect(0, 0, w, frame.top, dimPaint);
            canvas.drawRect(0, frame.bottom, w, h, dimPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
            canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}
