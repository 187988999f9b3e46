package com.jd.lib.lorretia.arch.edit.photo.editor.element;

/**
 * An element placed on an edited photo (decal, text).
 */
public class BaseElementData {
}
