/*
 * Draws and moves one sticker through a single matrix that maps bitmap pixels to view coordinates.
 * Both onDraw and onTouchEvent call placed() first, so whichever comes first after layout sets the
 * starting matrix; after that only touch moves change it. The frame, the handles, the centre and
 * the hit test all read that same matrix, so they follow every move, scale and turn. The listener
 * hears onDeleteClick from the top-left handle, and onEdit then onTop from a touch on the body,
 * all on ACTION_DOWN.
 */
package melbero.funrary.com.melbero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker on the composition: draws mBitmap through its own matrix, at first centred and fitted
 * inside the view. In edit mode it draws a frame with a delete handle (top left) and a
 * resize/rotate handle (bottom right). A touch on the sticker selects it and a drag moves it; a
 * touch outside returns false so that it reaches the views below.
 */
public class StickerView extends ImageView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * ACTION_DOWN sets the gesture mode, ACTION_MOVE reads it, and ACTION_UP or ACTION_CANCEL
     * resets it to NONE.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    public Bitmap mBitmap;
    /**
     * This class never reads or writes this field; it only holds it for callers.
     */
    public Bitmap mBitmapOrignal;

    /**
     * Only placed() sets this from scratch; after that the only changes are postTranslate,
     * postScale and postRotate in onTouchEvent.
     */
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 12 dp in pixels. It sets the size of the drawn handle circles and of their touch
     * areas, and placed() keeps twice this as a margin.
     */
    private final float handleRadius;
    /**
     * False until placed() has computed the first matrix; setBitmap clears it only when no bitmap
     * was set yet.
     */
    private boolean isPlaced;
    private boolean isInEdit;
    private int mode = NONE;
    /**
     * These hold the previous event's position, so each move applies the change since the last
     * event.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        // Multiplying by density turns dp into pixels: at density 2 the radius is 24 px.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        framePaint.setShadowLayer(2, 0, 0, Color.BLACK);
        deletePaint.setColor(Color.parseColor("#C62828"));
        resizePaint.setColor(Color.parseColor("#1565C0"));
    }

    /** The first bitmap is placed anew; a later one keeps the sticker's place, size and turn. */
    public void setBitmap(Bitmap bitmap) {
        // A replacement bitmap keeps the old matrix, so a bitmap of another size is drawn at that
        // size times the current scale.
        if (mBitmap == null) {
            isPlaced = false;
        }
        mBitmap = bitmap;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Sends ImageView's setter to setBitmap, so the bitmap is drawn only by onDraw and never
        // as the ImageView's drawable.
        setBitmap(bitmap);
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing can be drawn before placement, and this call also does the placement once the
        // view has a width.
        if (!placed()) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (isInEdit) {
            float[] c = corners();
            // Each pass joins one corner to the next. The modulo wraps the last pass back to the
            // start: at i = 6 it joins bottom left (c[6], c[7]) to top left (c[0], c[1]).
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            // onTouchEvent uses the same corner indices, so the delete and resize hit areas match
            // these circles.
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, resizePaint);
        }
    }

    /**
     * Places a new bitmap once the view has its size: centred at whole pixels, shrunk if needed
     * to fit inside the handles' margin. False while there is nothing to place it in.
     */
    private boolean placed() {
        // A zero width means the view has not been laid out yet. The method returns true here only
        // if the sticker is already placed and still has a bitmap.
        if (isPlaced || mBitmap == null || getWidth() == 0) {
            return isPlaced && mBitmap != null;
        }
        float room = 2 * handleRadius;
        // Min with 1 means a bitmap is only shrunk, never enlarged. Example: a 300x200 view at
        // density 1 gives room 24; a 400x100 bitmap gets min(276/400, 176/100) = 0.69.
        float scale = Math.min(1f, Math.min((getWidth() - room) / mBitmap.getWidth(), (getHeight() - room) / mBitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Rounding puts the bitmap on whole pixels: a 101 px wide view and an 80 px bitmap at
        // scale 1 give (101 - 80) / 2 = 10.5, which rounds to 11.
        matrix.postTranslate(Math.round((getWidth() - mBitmap.getWidth() * scale) / 2),
                Math.round((getHeight() - mBitmap.getHeight() * scale) / 2));
        isPlaced = true;
        return true;
    }

    /** Corners of the drawn bitmap: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // The bitmap's own corners are mapped through the matrix, so after a turn the result is
        // the turned box, not an upright one.
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private PointF center() {
        // The mapped centre of the bitmap is the fixed point for resize and rotate.
        float[] point = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    private boolean isOnSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, for example after scaling to zero, the point counts as
        // outside the sticker.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // Mapping the touch back into bitmap coordinates lets a simple 0..width, 0..height check
        // work at any scale or turn.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    private boolean isOnHandle(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= handleRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before placement leaves the touch to the views below.
        if (!placed()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested before resize and the body. A handle circle reaches past the
                // bitmap's edge, so a touch just outside a corner still counts. This return skips
                // the lastX/lastY update, and mode NONE makes any later moves do nothing.
                if (isInEdit && isOnHandle(x, y, c[0], c[1])) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && isOnHandle(x, y, c[4], c[5])) {
                    mode = RESIZE;
                } else if (isOnSticker(x, y)) {
                    mode = MOVE;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // Returning false on ACTION_DOWN means Android sends the rest of this gesture
                    // to other views, not this one.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Scale is the ratio of the touch's distances from the centre, and the turn is
                    // the change in its angle. Example: from (10, 0) to (0, 20) relative to the
                    // centre gives scale 2 and 90 degrees.
                    PointF center = center();
                    double before = Math.hypot(lastX - center.x, lastY - center.y);
                    double after = Math.hypot(x - center.x, y - center.y);
                    // A zero distance would make the ratio divide by zero, so that move is
                    // skipped.
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x)
                                - Math.atan2(lastY - center.y, lastX - center.x));
                        // Both changes use the sticker's centre as the pivot, so the centre stays
                        // where it is on screen.
                        matrix.postScale(scale, scale, center.x, center.y);
                        matrix.postRotate(degrees, center.x, center.y);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // These are saved for every event that is handled, including ACTION_DOWN, so the first
        // move is measured from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
