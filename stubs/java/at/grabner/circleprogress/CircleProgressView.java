/*
 * Stand-in for at.grabner.circleprogress.CircleProgressView of the Circle-Progress-View library
 * (com.github.jakob-grabner:Circle-Progress-View), which no registry serves. Written from the app's
 * calls (VideoLibraryAdapter: setMaxValue, setValue on a row's ring): a View that draws a ring whose
 * bar covers value of max, with the value as a whole number in its centre.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private float mValue = 0;
    private float mMaxValue = 100;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(0x33000000);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(0xFF1E88E5);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The value the bar shows, kept within 0 and the maximum.
     */
    public void setValue(float value) {
        mValue = Math.max(0, Math.min(value, mMaxValue));
        invalidate();
    }

    /**
     * The value at which the ring is full.
     */
    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        if (mValue > mMaxValue) {
            mValue = mMaxValue;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float stroke = Math.max(2f, size / 10f);
        mRimPaint.setStrokeWidth(stroke);
        mBarPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (width - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - size) / 2f + stroke / 2f;
        mCircleBounds.set(left, top, left + size - stroke, top + size - stroke);

        canvas.drawArc(mCircleBounds, 0, 360, false, mRimPaint);
        // The bar starts at twelve o'clock and runs clockwise.
        float sweep = mMaxValue > 0 ? 360f * mValue / mMaxValue : 0;
        canvas.drawArc(mCircleBounds, -90, sweep, false, mBarPaint);

        mTextPaint.setTextSize(size / 3f);
        canvas.drawText(String.valueOf(Math.round(mValue)), mCircleBounds.centerX(),
                mCircleBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f, mTextPaint);
    }
}
