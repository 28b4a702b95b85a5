/*
 * Positions one bitmap through a single Matrix that maps bitmap coordinates to view coordinates.
 * Drawing, hit tests, handle positions and every gesture read or change that matrix. place sets
 * the first matrix once both a bitmap and a size exist, whichever arrives last. ACTION_DOWN picks
 * a mode, MOVE edits the matrix relative to the previous point, and UP calls the listener
 * according to the mode.
 */
package brasalia.multiplephotoblender.sticker_text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * An image laid over the editor's picture. Dragging it moves it; in edit mode a border shows with
 * two corner handles: the top-left one deletes it, the bottom-right one scales and rotates it
 * about its centre. A tap on it calls onEdit and onTop. Touches outside it fall through to the
 * views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * A mode is chosen on ACTION_DOWN and kept until ACTION_UP; NONE means no gesture is active.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2, DELETE = 3;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Cleared by setBitmap so a new bitmap is placed afresh. Once it is set, later size changes
     * keep the user's moves instead of re-centring.
     */
    private boolean placed;
    private boolean isInEdit;
    private OperationListener operationListener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels: 12 px at density 1 and 36 px at density 3.
     */
    private final float handleRadius;
    private final int touchSlop;
    private int mode = NONE;
    private boolean moved;
    /**
     * downX and downY feed the slop test. lastX and lastY hold the previous event's point, so each
     * move becomes a delta.
     */
    private float downX, downY, lastX, lastY;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    /** Centres the bitmap, shrunk to fit when larger than the view, once the view has a size. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 200 by 100 bitmap in a 100 by 100 view gives a scale of min(1, 0.5, 1) = 0.5.
        // It is drawn 100 by 50 at offset (0, 25). The cap at 1 keeps smaller bitmaps at their own
        // size.
        float scale = Math.min(1f, Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        place();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            // (i + 2) % 8 wraps back to the first corner and closes the border: at i = 6, corner 3
            // joins corner 0.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap space, so the hit test follows rotation and scale rather
        // than an axis-aligned box.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are tested before the body, so a touch on a corner goes to the handle.
                // Where both handle zones overlap on a tiny sticker, delete wins.
                if (isInEdit && near(x, y, c[0], c[1])) {
                    mode = DELETE;
                } else if (isInEdit && near(x, y, c[4], c[5])) {
                    mode = SCALE_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                } else {
                    mode = NONE;
                    // Returning false on ACTION_DOWN declines the gesture, so the parent offers
                    // the touch to the views beneath and this view gets no further events for it.
                    return false;
                }
                moved = false;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                moved = moved || Math.hypot(x - downX, y - downY) > touchSlop;
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] m = center();
                    // Scale and angle compare the current and previous finger positions about the
                    // mapped centre. Moving from 50 to 60 px out scales by 1.2; a quarter turn
                    // around the centre rotates by 90 degrees.
                    float scale = (float) (Math.hypot(x - m[0], y - m[1]) / Math.hypot(lastX - m[0], lastY - m[1]));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]) - Math.atan2(lastY - m[1], lastX - m[0]));
                    matrix.postScale(scale, scale, m[0], m[1]);
                    matrix.postRotate(degrees, m[0], m[1]);
                } else {
                    // DELETE and NONE ignore movement. This return also skips the lastX and lastY
                    // update below.
                    return true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (operationListener != null) {
                    if (mode == DELETE) {
                        operationListener.onDeleteClick();
                    } else if (mode == DRAG && !moved) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                }
                mode = NONE;
                break;
            default:
                break;
        }
        // Updated after ACTION_DOWN too, so the first MOVE measures from the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
