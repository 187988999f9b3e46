package com.jd.lib.lorretia.arch

import androidx.lifecycle.DefaultLifecycleObserver

/** A lifecycle observer with every callback empty, for overriding the ones needed. */
open class EmptyLifecycleObserver : DefaultLifecycleObserver
