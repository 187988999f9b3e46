package com.jd.lib.lorretia.arch.capture

/**
 * Recording time: the finished segments' total and the current segment's time, in ms.
 */
class RecordTimeEvent(val recordedTime: Long, val currentTime: Long)
