package app.video.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;

import app.media.editor.render.effect.filter.FilterBase;

/**
 * A template's image effect: its picture laid over the video picture, within bounds given as
 * fractions of the frame, at its opacity. Without a picture it leaves the frame as it is.
 */
public class BaseImageFilter extends FilterBase {
    private final String picturePath;
    private final RectF bounds;
    private final float opacity;
    private int[] pixels;
    private int pixelsWidth, pixelsHeight;

    public BaseImageFilter(String picturePath, RectF bounds, float opacity) {
        this.picturePath = picturePath;
        this.bounds = bounds;
        this.opacity = opacity;
    }

    /** Blends the picture into an I420 frame (Y, then U and V at half size) of the given size. */
    public void drawOn(byte[] frame, int width, int height) {
        int left = Math.round(bounds.left * width), top = Math.round(bounds.top * height);
        int w = Math.round(bounds.right * width) - left, h = Math.round(bounds.bottom * height) - top;
        if (picturePath == null || w <= 0 || h <= 0 || !scalePicture(w, h)) return;
        int chroma = width * height, quarter = chroma / 4;
        for (int y = Math.max(0, top); y < Math.min(height, top + h); y++) {
            for (int x = Math.max(0, left); x < Math.min(width, left + w); x++) {
                int color = pixels[(y - top) * w + (x - left)];
                float a = Color.alpha(color) / 255f * opacity;
                if (a <= 0) continue;
                int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
                blend(frame, y * width + x, 0.299f * r + 0.587f * g + 0.114f * b, a);
                if (x % 2 == 0 && y % 2 == 0) {
                    int c = chroma + (y / 2) * (width / 2) + x / 2;
                    blend(frame, c, -0.169f * r - 0.331f * g + 0.5f * b + 128, a);
                    blend(frame, c + quarter, 0.5f * r - 0.419f * g - 0.081f * b + 128, a);
                }
            }
        }
    }

    private static void blend(byte[] frame, int index, float value, float alpha) {
        frame[index] = (byte) Math.round((frame[index] & 0xff) * (1 - alpha) + Math.max(0, Math.min(255, value)) * alpha);
    }

    /** The picture's pixels at w x h, decoded once per size; false when it can't be read. */
    private boolean scalePicture(int w, int h) {
        if (pixels != null && pixelsWidth == w && pixelsHeight == h) return true;
        Bitmap picture = BitmapFactory.decodeFile(picturePath);
        if (picture == null) return false;
        Bitmap scaled = Bitmap.createScaledBitmap(picture, w, h, true);
        pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        pixelsWidth = w;
        pixelsHeight = h;
        return true;
    }
}
