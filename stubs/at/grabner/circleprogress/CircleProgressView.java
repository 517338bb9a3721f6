// Stand-in for CircleProgressView (at.grabner.circleprogress): a round progress view that draws its
// value (0-100) as an arc, or a turning arc while spinning.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float currentValue = 0f;
    private boolean spinning = false;
    private float spinStartAngle = 0f;

    /**
     * The library's view reads its look from these XML attributes; this stub hands attrs only to
     * View, so the stroke is always 3 dp wide and dark gray.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.DKGRAY);
    }

    public void setValue(float value) {
        currentValue = value;
        invalidate();
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (spinning) {
            canvas.drawArc(bounds, spinStartAngle, 90f, false, paint);
            spinStartAngle = (spinStartAngle + 10f) % 360f;
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(bounds, -90f, 360f * currentValue / 100f, false, paint);
        }
    }
}
