/*
 * One page of the story pager. newInstance packs a title, description and icon id into the
 * arguments bundle, and onCreate copies them into private fields. onViewCreated then writes those
 * fields into the inflated layout's text views and image. The arguments must therefore be set
 * before the fragment is added. Because the data lives in arguments, it is restored along with the
 * fragment.
 */
package com.jaldevan.balthazar.android.ui.main.adventure.story

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.R

class StoryPagerFragment : Fragment() {

    private var title: String? = null
    private var description: String? = null
    private var resIconId = 0

    var txtTitle: TextView? = null
    var txtDescription: TextView? = null
    var icon: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments, the texts stay null and the icon id stays 0.
        if (args != null) {
            title = args.getString(EXTRA_TITLE)
            description = args.getString(EXTRA_DESCRIPTION)
            resIconId = args.getInt(EXTRA_ICON)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the pager attaches the page view itself.
        return inflater.inflate(R.layout.fragment_item_adventure_story, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are found on the passed view each time; the public view fields are not used for
        // binding.
        view.findViewById<TextView>(R.id.txt_title).text = title
        view.findViewById<TextView>(R.id.txt_message).text = description
        view.findViewById<ImageView>(R.id.icon).setImageResource(resIconId)
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"
        private const val EXTRA_ICON = "EXTRA_ICON"

        fun newInstance(title: String?, description: String?, resIconId: Int): StoryPagerFragment {
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_DESCRIPTION, description)
            args.putInt(EXTRA_ICON, resIconId)
            val fragment = StoryPagerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
