/*
 * Flattens a section-to-chapters map into one list of typed rows and binds each row to a view.
 * setItems rebuilds the whole rows list and redraws everything. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all index into that same list, so rows must only change
 * through setItems. Chapter rows are drawn by ChapterListViewHolder, which receives the presenter.
 * Section titles and thumbnail rows use a bare holder that is filled in place and sends taps
 * straight to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.setTextWithPremiumIndicators

/**
 * The chapter list: for each section, its title (left out for the discipline's own chapters), its
 * chapters, then its essentials and annals with their thumbnail.
 */
class DisciplineChaptersListAdapter(
    private val presenter: DisciplineChaptersListMvp.IPresenter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One view type per Row subclass; onCreateViewHolder treats any type other than the first two
     * as a thumbnail row.
     */
    companion object {
        private const val TYPE_SECTION = 0
        private const val TYPE_CHAPTER = 1
        private const val TYPE_CONTENT_WITH_THUMBNAIL = 2
    }

    /**
     * Chapter and thumbnail rows keep their section so that a tap can report the parent section to
     * the presenter.
     */
    private sealed class Row {
        class Section(val category: Category) : Row()
        class Chapter(val item: ChapterListItem, val section: Category) : Row()
        class ContentWithThumbnail(val item: ContentWithThumbnailItem, val section: Category) : Row()
    }

    private var rows: List<Row> = emptyList()

    fun setItems(
        itemsMap: Map<Category, List<ChapterListItem>>,
        disciplineCategory: Category,
        essentialsMap: Map<Category, List<ContentWithThumbnailItem>>?
    ) {
        val newRows = mutableListOf<Row>()
        itemsMap.forEach { (section, items) ->
            if (section != disciplineCategory || itemsMap.size > 1) {
                // The title is left out only when the discipline itself is the single entry: a map
                // holding just the discipline gives no title row, while the discipline plus one
                // section gives two title rows.
                newRows.add(Row.Section(section))
            }
            // A null essentials map, or a section without essentials, gives an empty list, so
            // every item becomes a plain chapter row.
            val essentials = essentialsMap?.get(section).orEmpty()
            val essentialIds = essentials.map { it.category.id }.toSet()
            // Essentials shown with their thumbnail are not repeated as plain rows.
            items.filter { it.category.id !in essentialIds }
                .forEach { item -> newRows.add(Row.Chapter(item, section)) }
            // Thumbnail rows follow the section's chapter rows: chapters c1 and e1, with e1 among
            // the essentials, give the rows c1, then e1 with its thumbnail.
            essentials.forEach { newRows.add(Row.ContentWithThumbnail(it, section)) }
        }
        rows = newRows
        // No diff is computed, so the whole list is rebound.
        notifyDataSetChanged()
    }

    /**
     * The adapter position of a chapter item, or -1 when it is not in the list.
     */
    fun getPositionOfItem(item: ChapterListItem): Int =
        rows.indexOfFirst { it is Row.Chapter && it.item == item }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is Row.Section -> TYPE_SECTION
        is Row.Chapter -> TYPE_CHAPTER
        is Row.ContentWithThumbnail -> TYPE_CONTENT_WITH_THUMBNAIL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_SECTION -> SimpleViewHolder(inflater.inflate(R.layout.item_chapter_list_section, parent, false))
            TYPE_CHAPTER -> ChapterListViewHolder(inflater.inflate(R.layout.item_chapter_list, parent, false), presenter)
            else -> SimpleViewHolder(inflater.inflate(R.layout.item_chapter_list_content_with_thumbnail, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on TYPE_CHAPTER always being inflated as a ChapterListViewHolder.
        when (val row = rows[position]) {
            is Row.Section -> holder.itemView.findViewById<TextView>(R.id.txt_section_title).text = row.category.title
            // The holder receives the adapter position: the presenter hands it back to redraw
            // this row only.
            is Row.Chapter -> (holder as ChapterListViewHolder).update(row.item, position, row.section)
            is Row.ContentWithThumbnail -> {
                holder.itemView.findViewById<TextView>(R.id.txt_title)
                    .setTextWithPremiumIndicators(row.item.category.title ?: "", row.item.lockStatus)
                val thumbnail = holder.itemView.findViewById<ImageView>(R.id.img_thumbnail)
                val mediaFile = row.item.thumbnailMedia?.mediaFile
                // The thumbnail only shows a file already on disk; a missing media or a missing
                // file falls back to the bundled drawable.
                if (mediaFile != null && mediaFile.exists()) {
                    thumbnail.setImageURI(android.net.Uri.fromFile(mediaFile))
                } else {
                    thumbnail.setImageResource(R.drawable.ic_pdf_download_inapp)
                }
                // The listener is set again on every bind so that a recycled holder reports the
                // row it now shows.
                holder.itemView.setOnClickListener {
                    presenter.onEssentialOrAnnalClicked(row.item.category, row.section)
                }
            }
        }
    }

    private class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
