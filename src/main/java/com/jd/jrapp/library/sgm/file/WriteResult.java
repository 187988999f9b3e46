/*
 * writeData returns one of these only after the bytes are written; a failure gives null.
 */
package com.jd.jrapp.library.sgm.file;

/**
 * The file a write made (its absolute path), or null when nothing was written.
 */
public class WriteResult {
    public String fileName;
}
