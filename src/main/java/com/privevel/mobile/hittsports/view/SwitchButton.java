/*
 * Draws a two-state switch itself. onMeasure asks for 50x28dp unless the parent imposes a size.
 * onDraw paints a pill-shaped track, green when checked and grey when not, with a white thumb at
 * the matching end.
 */
package com.privevel.mobile.hittsports.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb; a tap toggles it.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws so that the track colour and thumb position follow the new state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xFF4CAF50 : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float inset = h / 10;
        // The thumb is centred r from the end it occupies, with its radius reduced by a tenth of
        // the height: at h = 56px, r = 28 and the thumb radius is 22.4.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - inset, paint);
    }
}
