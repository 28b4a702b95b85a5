/*
 * Draws a five-face rating bar and turns a finger lift into a choice. onDraw splits the width into
 * five equal cells and draws each face from the shared selectedSmile state. onTouchEvent maps the
 * lift's x to a cell and passes it to select, which stores it, redraws, and then notifies the two
 * optional listeners in that order.
 */
package brasalia.multiplephotoblender.splashexit.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five faces in a row, from 0 (terrible) to 4 (great). A tap selects the face under it, draws it
 * in its colour and tells both listeners; getSelectedSmile() is -1 until a face is picked.
 */
public class SmileRating extends View {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener {
        /**
         * level runs from 1 to 5, one more than the smiley.
         */
        void onRatingSelected(int level, boolean reselected);
    }

    private static final int FACES = 5;
    /**
     * One colour per face, indexed by smiley. Only the selected face is filled with its colour;
     * every other face is light grey.
     */
    private static final int[] FACE_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF43A047};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mouth = new Path();
    private int selectedSmile = -1;
    private OnSmileySelectionListener onSmileySelectionListener;
    private OnRatingSelectedListener onRatingSelectedListener;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        onSmileySelectionListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        onRatingSelectedListener = listener;
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) FACES;
        // Example: a 500 by 80 view gives 100 px cells and a radius of min(100, 80) * 0.4 = 32.
        // Unselected faces shrink to 25.6, so no face crosses its cell or the view's top and
        // bottom edges.
        float radius = Math.min(cellWidth, getHeight()) * 0.4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < FACES; i++) {
            float cx = cellWidth * i + cellWidth / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selectedSmile ? FACE_COLORS[i] : Color.LTGRAY);
            canvas.drawCircle(cx, cy, i == selectedSmile ? radius : radius * 0.8f, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(cx - radius / 3, cy - radius / 4, radius / 8, paint);
            canvas.drawCircle(cx + radius / 3, cy - radius / 4, radius / 8, paint);
            // The mouth bends from a frown (0) to a smile (4).
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 8);
            mouth.reset();
            mouth.moveTo(cx - radius / 2, cy + radius / 3);
            // The control point sits (i - 2) * radius / 5 below the mouth's ends. For i = 0 it is
            // 2/5 of the radius above them, for i = 2 the mouth is flat, and for i = 4 it is 2/5
            // below.
            mouth.quadTo(cx, cy + radius / 3 + (i - 2) * radius / 5, cx + radius / 2, cy + radius / 3);
            canvas.drawPath(mouth, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift selects, so the chosen face is the one under the finger where it leaves
        // the screen. The width check avoids dividing by zero before layout.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int smiley = (int) (event.getX() * FACES / getWidth());
            // Example with a 500 px view: x = -5 gives -0.05, which the cast truncates to 0; x =
            // 500 gives 5, which is clamped to 4.
            select(Math.max(0, Math.min(FACES - 1, smiley)));
            performClick();
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // view up to the lift.
        return true;
    }

    private void select(int smiley) {
        // Tapping the face that is already selected still calls both listeners, with reselected
        // set to true.
        boolean reselected = smiley == selectedSmile;
        selectedSmile = smiley;
        invalidate();
        if (onSmileySelectionListener != null) {
            onSmileySelectionListener.onSmileySelected(smiley, reselected);
        }
        if (onRatingSelectedListener != null) {
            onRatingSelectedListener.onRatingSelected(smiley + 1, reselected);
        }
    }
}
