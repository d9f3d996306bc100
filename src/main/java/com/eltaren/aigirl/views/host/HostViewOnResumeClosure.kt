/*
 * Exposes a host's indicator property as a readable, writable property reference.
 */
package com.eltaren.aigirl.views.host

import android.view.ViewGroup
import kotlin.reflect.KMutableProperty0

/**
 * Every get and set delegates to the given host's live indicator.
 */
internal class HostViewOnResumeClosure(host: HostView) : KMutableProperty0<ViewGroup> by host::indicator
