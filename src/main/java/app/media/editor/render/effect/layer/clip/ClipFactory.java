/*
 * Maps a clip effect value to an EffectFilter: null or NONE gives no filter, and any other value
 * gives a filter built with the primary flag.
 */
package app.media.editor.render.effect.layer.clip;

import app.media.editor.core.clip.edit.callback.ClipCallback;
import app.media.editor.render.effect.layer.shader.EffectFilter;

public class ClipFactory {

    /**
     * The filter for a clip's start (primary) or end (secondary) effect; null for NONE.
     */
    public static EffectFilter createEffect(ClipCallback effect, boolean primary, boolean secondary) {
        // NONE is the only constant of ClipCallback, so every current value returns null here and
        // callers handle a null result.
        if (effect == null || effect == ClipCallback.NONE) {
            return null;
        }
        return new EffectFilter(primary);
    }
}
