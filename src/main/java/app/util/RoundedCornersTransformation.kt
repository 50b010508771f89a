/*
 * Glide bitmap transformation that center-crops an image to the requested size and then paints it
 * into a new pooled bitmap whose top two corners are rounded by radius while the bottom corners
 * stay square. transform brings the cropped bitmap into the chosen config, uses it as a clamped
 * shader, and fills a rounded-rect path with that shader under Glide's shared drawing lock. A
 * temporary converted bitmap taken from the pool is put back once drawing ends.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

class RoundedCornersTransformation(val radius: Float) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // empty body
    }

    public override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Crop first so the output has exactly outWidth by outHeight pixels; for example, 200 by
        // 100 with radius 16 gives a 200x100 result whose top corners curve over 16 pixels.
        val bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val radius = radius

        val requestedConfig =
            if (
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                &&
                (Bitmap.Config.RGBA_F16 == bitmap.config)
            ) Bitmap.Config.RGBA_F16
            else Bitmap.Config.ARGB_8888

        val config =
            if (
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                &&
                (Bitmap.Config.RGBA_F16 == bitmap.config)
            ) Bitmap.Config.RGBA_F16
            else Bitmap.Config.ARGB_8888

        // A bitmap in another config is copied into a pooled bitmap of the chosen config before
        // becoming the shader source.
        val source =
            if (config == bitmap.config) bitmap
            else pool.get(bitmap.width, bitmap.height, config).apply {
                Canvas(this).drawBitmap(bitmap, 0f, 0f, null)
            }

        val outBitmap = pool.get(source.width, source.height, requestedConfig).apply {
            setHasAlpha(true)
        }

        val shader = BitmapShader(
            source,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP,
        )

        val paint = Paint().apply {
            isAntiAlias = true
            setShader(shader)
        }

        val rectF = RectF(
            /* left = */ 0f,
            /* top = */ 0f,
            /* right = */ outBitmap.width.toFloat(),
            /* bottom = */ outBitmap.height.toFloat(),
        )

        // Hold the shared drawing lock while drawing onto the bitmap.
        TransformationUtils.getBitmapDrawableLock().lock()
        try {
            val canvas = Canvas(outBitmap)
            // Clear the pooled bitmap first, since it may hold old pixels, so everything outside
            // the path ends up transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val path = Path().apply {
                // The eight radii are x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top two corners are rounded.
                addRoundRect(
                    /* rect = */ rectF,
                    /* radii = */ floatArrayOf(
                        radius,
                        radius,
                        radius,
                        radius,
                        0f,
                        0f,
                        0f,
                        0f,
                    ),
                    /* dir = */ Path.Direction.CW,
                )
            }
            canvas.drawPath(/* path = */ path, /* paint = */ paint)
            canvas.setBitmap(null)
        } finally {
            // Released in finally so the shared lock is freed even if drawing throws.
            TransformationUtils.getBitmapDrawableLock().unlock()
        }

        if (source != bitmap) {
            // Return the source to the pool
            pool.put(source)
        }

        return outBitmap
    }

}
