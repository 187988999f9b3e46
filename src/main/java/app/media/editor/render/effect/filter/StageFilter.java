/*
 * Adds nothing to FilterBase; once sized, its draw copies the input texture into its output.
 */
package app.media.editor.render.effect.filter;

import android.content.res.Resources;

/**
 * Holds the picture between passes: copies its input into its own texture.
 */
public class StageFilter extends FilterBase {
    public StageFilter(Resources res) {
    }
}
