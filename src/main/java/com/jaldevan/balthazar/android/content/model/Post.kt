/*
 * Models one piece of content (its type, text, media children and display settings for
 * dimension-test results) and exposes it as ContentWithMedia and Parcelable. The type-check
 * methods group the nullable contentType into families such as PDF, practice PDF and video
 * variants; a null type matches none of them. writeToParcel serialises the constructor fields in a
 * fixed order, and CREATOR rebuilds a Post through the private Parcel constructor, which must read
 * them back in exactly that order. Only constructor parameters travel through the parcel, so the
 * body properties for test spheres, analysis messages and cached parent data start empty on the
 * receiving side.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia

/**
 * Because this is a data class, the generated equals, hashCode and copy cover only these
 * constructor parameters and ignore the properties declared in the body.
 */
data class Post(
        val id: String?,
        val title: String?,
        val content: String?,
        val contentType: ContentType?,
        val textToSpeech: Boolean = false,
        val needRefresh: Boolean = false,
        val mediaList: List<ContentChild> = emptyList(),
        val onDemand: Boolean = false,
        var exercisesWithDimensions: List<String> = emptyList(),
        val dimensionsResultDisplayType : String? = null,
        var nbBestSpheresDisplay: Int = 0,
        val nbWorstSpheresDisplay: Int = 0,
        val maxAnalysisMessagesDisplay: Int = 0,
        var fromLibraryBookId: String? = null
) : ContentWithMedia, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Post> = object : Parcelable.Creator<Post> {
            // Delegates to the private Parcel constructor, which consumes values in the same
            // sequence that writeToParcel produced.
            override fun createFromParcel(source: Parcel): Post = Post(source)
            override fun newArray(size: Int): Array<Post?> = arrayOfNulls(size)
        }
        const val POST_DIMENSION_RESULT_DISPLAY_TYPE_RADAR = "radar"
    }

    var testSpheres: List<ApiTestsSphere> = emptyList()
    var testAnalysisMessages: List<ApiTestAnalysisMessage> = emptyList()
    /**
     * Cached categories of the parent quizzes, used for dimension tests.
     */
    var quizzesWithDimensionTestParentCategory: Map<String, Category> = HashMap()

    /**
     * Cached sponsors of the parent quizzes, used for dimension tests.
     */
    var quizzesWithDimensionTesttParentSponsors: Map<String, String> = HashMap()

    /**
     * Each read matches one write in writeToParcel, in the same order. For contentType, a leading
     * int of 0 means null; otherwise the following string is passed to ContentType.valueOf, which
     * throws if the name is not a current enum constant.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else ContentType.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.let {
                // The media list is stored as a count followed by that many ContentChild records,
                // so a stored count of 2 reads exactly two children.
                val contentChildSize = it.readInt()
                val list = ArrayList<ContentChild>(contentChildSize)
                for (i in 0 until contentChildSize) {
                    list.add(ContentChild.CREATOR.createFromParcel(it))
                }
                list
            },
            parcel.readInt() != 0,
            parcel.createStringArrayList()!!,
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
    )

    fun isPostCourse(): Boolean = contentType == ContentType.COURSE

    /**
     * Also true for every type accepted by isPostWithPDFWithSpecificLockConfig, so that group is a
     * subset of this one.
     */
    fun isPostWithPDFContentType(): Boolean = contentType == ContentType.SUBJECT ||
            contentType == ContentType.CORRECTION_PDF ||
            contentType == ContentType.ESSENTIAL ||
            contentType == ContentType.ANNALS ||
            isPostWithPDFWithSpecificLockConfig()

    fun isPostWithPDFWithSpecificLockConfig(): Boolean = contentType == ContentType.CONTENT_PDF ||
            contentType == ContentType.PRACTICE_ANNAL ||
            contentType == ContentType.EXPLICATION_LINEAIRE ||
            contentType == ContentType.EXPRESS_CORRECTION

    fun isPracticePDFPost(): Boolean = contentType == ContentType.PRACTICE_SUBJECT_PDF ||
            contentType == ContentType.PRACTICE_CORRECTION_PDF ||
            contentType == ContentType.PRACTICE_TOOLKIT_PDF

    /**
     * Requires COURSE_VIDEO with no media and onDemand false. A COURSE_VIDEO that has media while
     * onDemand is false matches neither this check nor isPostVideoOnDemand.
     */
    fun isPostVideoHTML(): Boolean = contentType == ContentType.COURSE_VIDEO && mediaList.isEmpty() && !onDemand

    fun isPostVideoOnDemand() : Boolean = contentType == ContentType.COURSE_VIDEO && !mediaList.isNullOrEmpty() && onDemand

    override fun id(): String? = id

    override fun mediaList(): List<ContentChild> = mediaList

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(content)
        // A presence flag is written before the name so the reader can tell a null type from a
        // real one.
        if (contentType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(contentType.name)
        }
        writeInt(if (textToSpeech) 1 else 0)
        writeInt(if (needRefresh) 1 else 0)
        // The size is written first so the reader knows how many children follow.
        writeInt(mediaList.size)
        mediaList.forEach { contentChild -> contentChild.writeToParcel(this, flags) }
        writeInt(if (onDemand) 1 else 0)
        writeStringList(exercisesWithDimensions)
        writeString(dimensionsResultDisplayType)
        writeInt(nbBestSpheresDisplay)
        writeInt(nbWorstSpheresDisplay)
        writeInt(maxAnalysisMessagesDisplay)
        writeString(fromLibraryBookId)
    }

}
