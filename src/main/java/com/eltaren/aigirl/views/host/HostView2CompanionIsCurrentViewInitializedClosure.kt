/*
 * A bound, mutable reference to the companion's currentView property. get and set read and write
 * that property through the receiver given to the constructor. name, owner and signature describe
 * the property to Kotlin reflection.
 */
package com.eltaren.aigirl.views.host

import com.eltaren.aigirl.common.FullScreenVideoView
import com.eltaren.aigirl.views.host.HostView2.Companion
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HostView2CompanionIsCurrentViewInitializedClosure(receiver: Companion) :
    MutablePropertyReference0(receiver) {

    override fun get(): Any? {
        return (receiver as Companion).currentView
    }

    /**
     * The cast throws on null or on any value that is not a FullScreenVideoView, so the property
     * stays unchanged.
     */
    override fun set(value: Any?) {
        (receiver as Companion).currentView = value as FullScreenVideoView
    }

    override val name: String
        get() = "currentView"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(Companion::class.java)
    }

    override fun getSignature(): String {
        return "getCurrentView()Lcom/eltaren/aigirl/common/FullScreenVideoView;"
    }
}
