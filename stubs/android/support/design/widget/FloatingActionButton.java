// Stand-in for the design library's FloatingActionButton: a plain ImageButton that writes its
// content description as a word under its image (room is made for it when the layout gives one).
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class FloatingActionButton extends android.widget.ImageButton {
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        if (getContentDescription() != null) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) wordPaint.getTextSize());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    getHeight() - getPaddingBottom() + wordPaint.getTextSize(), wordPaint);
        }
    }
}
