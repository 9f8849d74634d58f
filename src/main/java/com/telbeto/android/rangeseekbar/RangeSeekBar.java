/*
 * The selection is kept as ints in selectedMin and selectedMax, and every pixel position is
 * derived from them. left and span give the track, toX maps a value to a pixel, and toValue maps a
 * pixel back to a value. onDraw paints from these values, onTouchEvent moves one thumb through
 * drag, and the listener hears only the values at ACTION_UP.
 */
package com.telbeto.android.rangeseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telbeto.R;

/**
 * A bar with two thumbs that selects a range of whole numbers between the bounds given in the
 * layout (absoluteMinValue and absoluteMaxValue). A touch drags the nearer thumb; when the finger
 * lifts, the listener receives the selected range as Integer values.
 */
public class RangeSeekBar<T extends Number> extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    /**
     * Read from the layout attributes, with 0 and 100 when absent; the selection starts as the
     * whole range.
     */
    private final int absoluteMin, absoluteMax;
    private int selectedMin, selectedMax;
    /**
     * Chosen on ACTION_DOWN and kept for the rest of that gesture, so a drag never switches
     * thumbs.
     */
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        absoluteMin = a.getInt(R.styleable.RangeSeekBar_absoluteMinValue, 0);
        absoluteMax = a.getInt(R.styleable.RangeSeekBar_absoluteMaxValue, 100);
        a.recycle();
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public T getSelectedMinValue() {
        // The object is always an Integer, whatever T is declared as.
        return (T) Integer.valueOf(selectedMin);
    }

    public T getSelectedMaxValue() {
        return (T) Integer.valueOf(selectedMax);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float span() {
        // The track runs between the two outermost thumb centres, one radius inside each padded
        // edge. It is at least 1, so toValue never divides by zero before layout.
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - left());
    }

    private float toX(int value) {
        // Linear map. Take width 300, no padding, radius 12 and bounds 18 to 60: left is 12, span
        // is 276, and value 39 gives 12 + 276 * 21 / 42 = 150. Equal bounds use 1 as the divisor.
        return left() + span() * (value - absoluteMin) / Math.max(1, absoluteMax - absoluteMin);
    }

    private int toValue(float x) {
        // Clamped to 0..1, so a touch past either end gives that bound. With the numbers above, x
        // 150 gives a fraction of 0.5, and 18 + round(21) = 39.
        float fraction = Math.min(1, Math.max(0, (x - left()) / span()));
        return absoluteMin + Math.round(fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(getResources().getColor(R.color.gray));
        canvas.drawLine(left(), y, left() + span(), y, paint);
        paint.setColor(getResources().getColor(R.color.yellow));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb moves, and a tie goes to max. The exception is when both thumbs
                // coincide and the press is to their left: then min moves, because max cannot go
                // below min and the pair would be stuck.
                draggingMin = Math.abs(x - toX(selectedMin)) < Math.abs(x - toX(selectedMax))
                        || (selectedMin == selectedMax && x < toX(selectedMin));
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the pressed point moves the thumb too
            case MotionEvent.ACTION_MOVE:
                drag(x);
                return true;
            // ACTION_CANCEL falls to default: the thumbs stay where they were dragged, but the
            // listener is not told.
            case MotionEvent.ACTION_UP:
                drag(x);
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            default:
                return true;
        }
    }

    private void drag(float x) {
        int value = toValue(x);
        if (draggingMin) {
            // Each thumb is clamped by the other, which keeps selectedMin <= selectedMax.
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
    }

    public interface OnRangeSeekBarChangeListener<T extends Number> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<T> bar, T minValue, T maxValue);
    }
}
