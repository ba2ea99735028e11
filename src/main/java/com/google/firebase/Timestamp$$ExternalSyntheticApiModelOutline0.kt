/*
 * Gathers static helpers that each forward one call to an Android or Java API: building a
 * resources loader, class loader or priority queue, or reading and setting view properties and
 * autofill structure on Material layouts. They share no state and need no call order. Several
 * overloads share a name and differ only by parameters.
 */
package com.google.firebase

import android.content.res.loader.ResourcesLoader
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout

import dalvik.system.DelegateLastClassLoader

import java.util.Comparator
import java.util.PriorityQueue

object `Timestamp$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(): ResourcesLoader {
        return ResourcesLoader()
    }

    @JvmStatic
    fun m(layout: BaseTransientBottomBar.SnackbarBaseLayout): WindowInsets? {
        // Is null when the layout is not attached to a window, as with the platform getter.
        return layout.rootWindowInsets
    }

    @JvmStatic
    fun m(layout: TextInputLayout): AutofillId? {
        return layout.autofillId
    }

    @JvmStatic
    fun m(s: String, loader: ClassLoader?): DelegateLastClassLoader {
        // Classes are looked up in the path s first and only then in loader, the reverse of the
        // usual parent-first order.
        return DelegateLastClassLoader(s, loader)
    }

    @JvmStatic
    fun <T> m(comparator: Comparator<in T>?): PriorityQueue<T> {
        return PriorityQueue(comparator)
    }

    // No-op stub.
    @JvmStatic
    fun m_2() {
    }

    @JvmStatic
    fun m(layout: AppBarLayout, enabled: Boolean) {
        layout.keyboardNavigationCluster = enabled
    }

    @JvmStatic
    fun m(layout: TextInputLayout, structure: ViewStructure, flags: Int) {
        layout.onProvideAutofillStructure(structure, flags)
    }

    // No-op stub.
    @JvmStatic
    fun `m$1`() {
    }

    @JvmStatic
    fun `m$1`(layout: TextInputLayout, structure: ViewStructure, flags: Int) {
        layout.onProvideAutofillVirtualStructure(structure, flags)
    }

    // No-op stub.
    @JvmStatic
    fun `m$2`() {
    }
}
