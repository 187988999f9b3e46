package com.jd.lib.lorretia.arch.capture

/**
 * An AR prop was loaded (isLoad) or cleared, with its success.
 */
class ArvrModelLoadEvent(val gid: String?, val path: String?, val isLoad: Boolean, val result: Boolean)
