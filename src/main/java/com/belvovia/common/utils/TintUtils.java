/*
 * Recolors bitmaps and drawables. addGradient paints a diagonal gradient onto a mutable bitmap
 * only where it already has pixels, and getGradientBitmap decodes a resource into a mutable copy
 * so that painting is possible. The tint helpers mutate a drawable before tinting so the change
 * stays on that instance.
 */
package com.belvovia.common.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TintUtils {
    /**
     * 给bitmap着渐变色
     */
    public static Bitmap addGradient(Bitmap bitmap, int[] startEndColor) {

        // LinearGradient needs at least two colors, so a single color is doubled into a flat fill,
        // and a missing array falls back to a fixed default pair.
        if (startEndColor == null || startEndColor.length == 0) {
            startEndColor = new int[]{Color.parseColor("#ff9900"), Color.parseColor("#ff9900")};//默认颜色
        } else if (startEndColor.length == 1)
            startEndColor = new int[]{startEndColor[0], startEndColor[0]};

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        //画笔
        Paint paint = new Paint();
        //线性渐变
        LinearGradient linearGradient = new LinearGradient(0, 0, width, height, startEndColor, null, Shader.TileMode.CLAMP);
        //线性渐变着色器
        paint.setShader(linearGradient);
        // SRC_IN keeps the bitmap's alpha and replaces its color, so transparent areas stay
        // transparent and the shape shows the gradient from top-left to bottom-right.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //矩形
        canvas.drawRect(0, 0, width, height, paint);

        return bitmap;
    }

    public static Bitmap getGradientBitmap(Context context, int srcId, int[] colors) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), srcId);
        // A Canvas needs a mutable bitmap and a decoded resource may be immutable, hence the
        // mutable ARGB_8888 copy before painting.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        TintUtils.addGradient(bitmap, colors);
        return bitmap;
    }

    public static Drawable tintDrawable(Context context, int srcId, int color) {
        Drawable drawable = context.getResources().getDrawable(srcId).mutate();
        // Here color is a color resource id resolved through getColor, unlike tintImageView, which
        // takes a color value; the mutate above keeps this tint off other drawables loaded from
        // the same resource.
        drawable.setTint(context.getResources().getColor(color));
        return drawable;
    }

    public static void tintImageView(ImageView imageView, int color) {
        Drawable current = imageView.getDrawable();
        Drawable drawable = tintDrawable(current == null ? null : current.mutate(), color);
        // The tinted drawable is kept as the image. If the ImageView has no drawable, the
        // view stays empty.
        imageView.setImageDrawable(drawable);
    }

    public static Drawable tintDrawable(Context context, int srcId, ColorStateList colorStateList) {
        Drawable drawable = context.getResources().getDrawable(srcId).mutate();
        drawable.setTintList(colorStateList);
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // A null drawable returns null, which lets tintImageView pass an empty ImageView through
        // unchanged.
        if (drawable == null)
            return null;

        drawable.setTint(color);
        return drawable;
    }
}
