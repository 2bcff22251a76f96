/*
 * Stand-in for com.amulyakhare.textdrawable.TextDrawable of the TextDrawable library
 * (com.amulyakhare:com.amulyakhare.textdrawable), which no registry serves. Written from the app's
 * calls: TextDrawable.builder().beginConfig() ... .endConfig().buildRound(text, color), a round
 * tile in the given colour with the text (the user's initials) drawn in its centre.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import java.util.Locale;

public class TextDrawable extends ShapeDrawable {

    /**
     * How much darker than the fill the border is drawn.
     */
    private static final float SHADE_FACTOR = 0.9f;

    private final Paint textPaint;
    private final Paint borderPaint;
    private final String text;
    private final int width;
    private final int height;
    private final int borderThickness;

    private TextDrawable(Builder builder) {
        super(new OvalShape());
        width = builder.width;
        height = builder.height;
        borderThickness = builder.borderThickness;
        text = builder.toUpperCase ? builder.text.toUpperCase(Locale.getDefault()) : builder.text;

        getPaint().setColor(builder.color);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(builder.textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(darker(builder.color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    private static int darker(int color) {
        return Color.rgb((int) (SHADE_FACTOR * Color.red(color)),
                (int) (SHADE_FACTOR * Color.green(color)),
                (int) (SHADE_FACTOR * Color.blue(color)));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();

        if (borderThickness > 0) {
            RectF rect = new RectF(r);
            rect.inset(borderThickness / 2f, borderThickness / 2f);
            canvas.drawOval(rect, borderPaint);
        }

        int count = canvas.save();
        canvas.translate(r.left, r.top);
        int w = width < 0 ? r.width() : width;
        int h = height < 0 ? r.height() : height;
        // The text takes half of the tile's smaller side.
        textPaint.setTextSize(Math.min(w, h) / 2f);
        canvas.drawText(text, w / 2f, h / 2f - ((textPaint.descent() + textPaint.ascent()) / 2f), textPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * This stub's config builder offers only text colour, border and upper case, while the
     * library's also sets width, height, font, font size and bold; so here width and height always
     * stay -1, the intrinsic size is -1 and the text size always follows the bounds.
     */
    public interface IConfigBuilder {
        IConfigBuilder textColor(int color);

        IConfigBuilder withBorder(int thickness);

        IConfigBuilder toUpperCase();

        IShapeBuilder endConfig();
    }

    /**
     * Only round tiles can be built in this stub, unlike the library, which also builds rectangle
     * and rounded-rectangle tiles.
     */
    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRound(String text, int color);
    }

    public static class Builder implements IConfigBuilder, IShapeBuilder {
        private String text = "";
        private int color = Color.GRAY;
        private int textColor = Color.WHITE;
        private int borderThickness = 0;
        private int width = -1;
        private int height = -1;
        private boolean toUpperCase;

        private Builder() {
        }

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public IConfigBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        @Override
        public IConfigBuilder withBorder(int thickness) {
            this.borderThickness = thickness;
            return this;
        }

        @Override
        public IConfigBuilder toUpperCase() {
            this.toUpperCase = true;
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            this.color = color;
            this.text = text;
            return new TextDrawable(this);
        }
    }
}
