/*
 * Resolves string resources, swapping in a "formal_"-prefixed variant of a label when formal mode
 * is on and such a resource exists, and otherwise returning the original string. The mode is
 * process-wide state set through setUseFormalLabels and read on every lookup, so strings fetched
 * before a change keep the old wording. Lookups go by resource entry name: the original id's name
 * gets the prefix and is then resolved by name with getIdentifier.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.content.res.Resources

object I18NHelper {
    /**
     * Defaults to the familiar labels until setUseFormalLabels(true) is called.
     */
    private var useFormalLabels = false
    const val LABEL_PREFIX_FORMAL = "formal_"
    /**
     * Unlike getStringResourceWithKeyPrefix, this resolves the formal name in the package the
     * caller passes rather than in the context's package.
     */
    fun getStringLabelResourceId(resources: Resources, originalStringResourceId: Int, packageName: String): Int {
        if (useFormalLabels) {
            val familiarStringId = resources.getResourceEntryName(originalStringResourceId)
            val formalStringId = resources.getIdentifier(LABEL_PREFIX_FORMAL + familiarStringId, "string", packageName)
            // getIdentifier returns 0 when no resource has that name, so a missing formal variant
            // falls back to the original id.
            if (formalStringId > 0)
                return formalStringId
        }
        return originalStringResourceId
    }

    fun getStringLabel(context: Context, originalStringResourceId: Int) : String {
        val familiarStringId = context.resources.getResourceEntryName(originalStringResourceId)
        return if (useFormalLabels) {
            getStringResourceWithKeyPrefix(context, LABEL_PREFIX_FORMAL, familiarStringId, originalStringResourceId, emptyArray())
        } else {
            context.getString(originalStringResourceId)
        }
    }

    fun getStringLabel(context: Context, originalStringResourceId: Int, formatArgs: Array<Any?>) : String {
        val familiarStringId = context.resources.getResourceEntryName(originalStringResourceId)
        return if (useFormalLabels) {
            getStringResourceWithKeyPrefix(context, LABEL_PREFIX_FORMAL, familiarStringId, originalStringResourceId, formatArgs)
        } else {
            context.getString(originalStringResourceId, *formatArgs)
        }
    }

    fun getStringResourceWithKeyPrefix(context: Context, prefix: String, defaultStringResourceName: String, originalStringResourceId: Int, formatArgs: Array<Any?>) : String {
        val resourceName = prefix + defaultStringResourceName
        val stringId = context.resources.getIdentifier(resourceName, "string", context.packageName)
        return if (stringId > 0) {
            // An empty argument array takes the plain getString path, while with arguments the
            // chosen string is formatted; when the prefixed name does not exist, the original id
            // is used instead.
            if (formatArgs.isNotEmpty()) {
                context.getString(stringId, *formatArgs)
            } else {
                context.getString(stringId)
            }
        } else {
            if (formatArgs.isNotEmpty()) {
                context.getString(originalStringResourceId, *formatArgs)
            } else {
                context.getString(originalStringResourceId)
            }
        }
    }

    fun setUseFormalLabels(shouldUseFormalLabel: Boolean) {
        useFormalLabels = shouldUseFormalLabel
    }
}
