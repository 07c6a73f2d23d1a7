/*
 * Glide bitmap transformation that crops the source to its centred square, paints that square as a
 * disc and strokes a white ring of the given width just inside the disc's edge. The border width
 * is the only state that varies between instances. It feeds the disk cache key, equals and
 * hashCode alike, so Glide treats two instances with the same width as the same transformation.
 */
package fr.cytelix.solica.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class CircleBorderTransformation extends BitmapTransformation {

    public final float borderWidth;
    public final Paint borderPaint;
    public final String cacheKey = CircleBorderTransformation.class.getName();

    public CircleBorderTransformation(float borderWidth)
    {
        this.borderWidth = borderWidth;
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setDither(true);
    }


    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is the class name followed by the width's text, so widths 4.0 and 6.0 give
        // different cached results.
        messageDigest.update((cacheKey + borderWidth).getBytes(Key.CHARSET));
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap original, int outWidth, int outHeight)
    {

        // Crops the centred square of the shorter side: a 200x300 source gives size 200 and
        // offsets (0, 50).
        int size = Math.min(original.getWidth(), original.getHeight());
        Bitmap center = Bitmap.createBitmap(original,
                (original.getWidth() - size) / 2,
                (original.getHeight() - size) / 2,
                size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(center, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        // A stroke is centred on its path, so shrinking the radius by half the width keeps the
        // whole ring inside the bitmap: width 4 on radius 100 draws the path at 98, covering 96 to
        // 100.
        canvas.drawCircle(radius, radius, radius - borderWidth / 2, borderPaint);

        return result;
    }

    @Override
    public final boolean equals(Object o)
    {
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches floatToIntBits in hashCode.
        return o instanceof CircleBorderTransformation
                && Float.compare(((CircleBorderTransformation) o).borderWidth, borderWidth) == 0;
    }

    @Override
    public final int hashCode()
    {
        return cacheKey.hashCode() * 31 + Float.floatToIntBits(borderWidth);
    }

}
