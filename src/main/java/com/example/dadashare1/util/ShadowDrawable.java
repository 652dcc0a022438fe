/*
 * Draws a rounded rectangle in the background colour with a blurred shadow; setShadowDrawable
 * installs it as a view's background. draw insets the shape so that the shadow stays inside the
 * view's bounds.
 */
package com.example.dadashare1.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rounded background with a soft shadow around it.
 */
public class ShadowDrawable extends Drawable {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // The shadow paint also fills with the background colour; bgPaint later covers that fill,
        // so only the blurred shadow around the shape shows.
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        bgPaint.setColor(bgColor);
    }

    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        // Shadow layers on shapes are not drawn with hardware acceleration on older Android
        // versions, so the view is switched to a software layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: bounds 0 to 200 wide, shadowRadius 10 and offsetX 4 give a shape from 6 to 186;
        // the shadow, shifted by 4 and blurred by 10, then spans 0 to 200.
        RectF rect = new RectF(getBounds().left + shadowRadius - offsetX, getBounds().top + shadowRadius - offsetY,
                getBounds().right - shadowRadius - offsetX, getBounds().bottom - shadowRadius - offsetY);
        // The shadow pass comes first so that the plain fill drawn next covers its shape.
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
