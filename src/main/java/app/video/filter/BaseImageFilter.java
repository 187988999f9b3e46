package app.video.filter;

import app.media.editor.render.effect.filter.FilterBase;

/**
 * A template's image effect: a GL pass over the video picture.
 */
public class BaseImageFilter extends FilterBase {
}
