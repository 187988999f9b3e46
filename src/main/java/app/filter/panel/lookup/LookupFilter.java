/*
 * Recolours packed ARGB pixels through a lookup table image. The table is decoded on the first
 * apply and kept. Each pixel's blue picks two neighbouring tiles, and red and green pick the same
 * cell in both. The two results are blended by the fraction of blue between them, then mixed with
 * the original by strength. LookupRenderer drives it.
 */
package app.filter.panel.lookup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * A colour lookup filter: a square table of 8 x 8 tiles (blue picks the tile, red and green the
 * cell in it) read from the file at path, mixed with the original colour by strength (0..1).
 */
public class LookupFilter {
    private static final int TILES = 8;

    private final String path;
    private float strength = 1f;
    private Bitmap table;

    public LookupFilter(Context context, String path) {
        this.path = path;
    }

    public void setStrength(float strength) {
        this.strength = Math.max(0f, Math.min(1f, strength));
    }

    /**
     * Filters the pixels in place; false when the table can't be read.
     */
    boolean apply(int[] pixels) {
        if (table == null) {
            table = BitmapFactory.decodeFile(path);
        }
        if (table == null) {
            return false;
        }
        // Cell size in pixels: a 512-pixel-wide table gives 64, so red and green each address 64
        // steps.
        int cell = table.getWidth() / TILES;
        int levels = TILES * TILES;
        // The whole table is copied into an int array on every call; only the decoded bitmap is
        // cached.
        int[] lut = new int[table.getWidth() * table.getHeight()];
        table.getPixels(lut, 0, table.getWidth(), 0, 0, table.getWidth(), table.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Blue is scaled onto tiles 0..63. Blue 128 gives 31.62, so low is tile 31, high is
            // tile 32 and f is about 0.62; at 0 or 255, low equals high and f is 0.
            float blue = Color.blue(c) * (levels - 1) / 255f;
            int low = (int) Math.floor(blue);
            int high = (int) Math.ceil(blue);
            float f = blue - low;
            // Red 255 with 64-pixel cells gives x 63, the cell's last column; red 0 gives 0.
            int x = Math.round(Color.red(c) * (cell - 1) / 255f);
            int y = Math.round(Color.green(c) * (cell - 1) / 255f);
            // Tile t sits at row t / 8, column t % 8: tile 31 is row 3, column 7, and tile 32 is
            // row 4, column 0.
            int a = lut[((low / TILES) * cell + y) * table.getWidth() + (low % TILES) * cell + x];
            int b = lut[((high / TILES) * cell + y) * table.getWidth() + (high % TILES) * cell + x];
            // Alpha is kept. At strength 0 each channel stays as it was; at 1 it takes the table
            // colour.
            pixels[i] = Color.argb(Color.alpha(c),
                    mix(Color.red(c), mix(Color.red(a), Color.red(b), f), strength),
                    mix(Color.green(c), mix(Color.green(a), Color.green(b), f), strength),
                    mix(Color.blue(c), mix(Color.blue(a), Color.blue(b), f), strength));
        }
        return true;
    }

    private static int mix(int from, int to, float f) {
        // mix(100, 200, 0.25) gives 125.
        return Math.round(from + (to - from) * f);
    }
}
