/*
 * Hosts a stack of child fragments inside a dialog with a toolbar. changeFragment swaps the
 * children and remembers a toolbar title for each back stack tag. The same inflated layout serves
 * as the dialog content and as the fragment view. onBackStackChanged keeps the navigation icon and
 * title in step with the child back stack. Both the toolbar button and the back key go through
 * onCloseClicked.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.R

open class ModalDialogFragment : DialogFragment(), FragmentManager.OnBackStackChangedListener {

    private var dialogView: ViewGroup? = null
    private var fragmentContainer: ViewGroup? = null
    /**
     * Maps a back stack entry name, which is the tag given to changeFragment, to its title; a
     * repeated tag overwrites the earlier title.
     */
    private val titleChildFragments: MutableMap<String?, String> = HashMap()
    private var toolbar: Toolbar? = null
    private var toolbarTextView: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = requireActivity().layoutInflater.inflate(R.layout.dialog_modal, null) as ViewGroup
        // The fragment view does not exist yet here, so look up children in the inflated layout
        fragmentContainer = dialogView?.findViewById<ViewGroup>(R.id.dialog_fragment_container)
        toolbarTextView = dialogView?.findViewById<TextView>(R.id.txt_toolbar_title)
        toolbar = dialogView?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setNavigationOnClickListener { onCloseClicked() }

        childFragmentManager.addOnBackStackChangedListener(this)

        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(false)
        builder.setView(dialogView)
        val dialog = builder.create()
        // The dialog-level true overrides the builder's false, so a touch outside cancels; the
        // back key is handled by the key listener set in onViewCreated.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    private fun onCloseClicked() {
        // With two entries, closing returns to the first; with one or none, the whole dialog is
        // dismissed.
        if (childFragmentManager.backStackEntryCount <= 1) {
            dismissAllowingStateLoss()
        } else {
            childFragmentManager.popBackStack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back is consumed on both key-down and key-up so the default cancel never runs, but only
        // key-down acts, so one press pops or closes once.
        dialog!!.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    onCloseClicked()
                }
                true
            } else {
                false
            }
        }
    }

    fun addTitle(fragmentTag: String?, title: String) {
        // Both values must be non-empty; changeFragment with a null tag therefore neither caches
        // nor shows its title.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(fragmentTag)) {
            titleChildFragments[fragmentTag] = title
            toolbarTextView!!.text = title
        }
    }

    fun addTitle(title: String?) {
        toolbarTextView!!.text = title
    }

    fun changeFragment(fragment: Fragment?, tag: String?, title: String) {
        // Only tagged fragments go on the back stack; an untagged one replaces the content and
        // cannot be popped.
        if (tag != null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.dialog_fragment_container, fragment!!)
                .addToBackStack(tag)
                .commitAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction()
                .replace(R.id.dialog_fragment_container, fragment!!)
                .commitAllowingStateLoss()
        }
        addTitle(tag, title)
    }

    override fun onBackStackChanged() {
        if (childFragmentManager.backStackEntryCount > 1) {
            toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        } else {
            toolbar!!.setNavigationIcon(R.drawable.ic_close_white_24dp)
        }
        // This reads the top entry, so it expects at least one entry on the back stack.
        val fragmentBack = childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1)
        val cacheTitle = titleChildFragments[fragmentBack.name]
        if (!TextUtils.isEmpty(cacheTitle)) {
            toolbarTextView!!.text = cacheTitle
        }
    }

    /* Getter & Setter */

    protected fun getDialogView(): ViewGroup? {
        return dialogView
    }

    /**
     * Only the view returned by onCreateView changes; the container and toolbar references found
     * in onCreateDialog still point to the first layout.
     */
    protected fun setView(view: ViewGroup?) {
        dialogView = view
    }
}
