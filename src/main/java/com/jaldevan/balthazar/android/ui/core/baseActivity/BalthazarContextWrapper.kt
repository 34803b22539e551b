/*
 * Wraps a Context so that its resources remap string ids through I18NHelper before reading text.
 * The replacement Resources is built lazily, once per wrapper, from the base's assets, display
 * metrics and configuration, and every later getResources call returns that same instance.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources

import com.jaldevan.balthazar.android.ui.core.utils.I18NHelper

import timber.log.Timber

class BalthazarContextWrapper(base: Context) : ContextWrapper(base) {

    private val balthzarResources: BalthzarResources by lazy {
        BalthzarResources(super.getResources(), base.packageName)
    }

    override fun getResources(): Resources {
       return balthzarResources
    }

    /**
     * Resolves string ids through [I18NHelper], falling back to the original id on error.
     */
    private class BalthzarResources(base: Resources, private val packageName : String) : Resources(base.assets, base.displayMetrics, base.configuration) {

        /**
         * If the remapping fails, or reading the remapped id throws, the error is logged and the
         * original id is read instead.
         */
        override fun getText(stringResId: Int): CharSequence = try {
            super.getText(I18NHelper.getStringLabelResourceId(this, stringResId, packageName))
        } catch (ex : Exception) {
            Timber.e( "Error getting string resourceId from I18NHelper")
            super.getText(stringResId)
        }

        /**
         * Works the same way as getText, and passes the format arguments through unchanged on both
         * paths.
         */
        override fun getString(stringResId: Int, vararg formatArgs: Any): String = try {
            super.getString(I18NHelper.getStringLabelResourceId(this, stringResId, packageName), *formatArgs)
        } catch (ex : Exception) {
            Timber.e( "Error getting string resourceId from I18NHelper")
            super.getString(stringResId, *formatArgs)
        }

    }
}
