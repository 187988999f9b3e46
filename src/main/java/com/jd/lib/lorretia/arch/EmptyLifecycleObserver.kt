package com.jd.lib.lorretia.arch

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * A lifecycle observer that does nothing; subclasses override only the events they need.
 */
open class EmptyLifecycleObserver : DefaultLifecycleObserver
