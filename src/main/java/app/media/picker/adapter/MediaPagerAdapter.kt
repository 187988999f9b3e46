/*
 * Each page is built fresh from its media, which travels in the fragment arguments so that a page
 * rebuilt from saved state still finds it. The callback can't travel in arguments, so
 * setPrimaryItem sets it on whichever page comes to the front and remembers that page for
 * getCurrentItem and refreshCurrentItem. A page rebuilt off screen has no callback until it
 * becomes the front page, and its taps are ignored until then.
 */
package app.media.picker.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.image.util.BitmapUtils
import app.media.picker.preview.PreviewCallback
import com.jd.lib.lorretia.picker.entity.LocalMedia

/**
 * The preview's pages, one media each; the page in front is [getCurrentItem].
 */
@Suppress("DEPRECATION")
class MediaPagerAdapter(
    fm: FragmentManager,
    private val mediaList: List<LocalMedia>,
    private val callback: PreviewCallback
) : FragmentStatePagerAdapter(fm) {

    private var current: Page? = null

    override fun getCount(): Int = mediaList.size

    override fun getItem(position: Int): Fragment = Page().apply {
        arguments = Bundle().apply { putParcelable(Page.MEDIA, mediaList[position]) }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // Always a Page, since getItem only ever makes Pages.
        current = item as Page
        item.callback = callback
    }

    fun getCurrentItem(): Page? = current

    /** Shows the page in front at its own size again, after a drag moved or scaled it. */
    fun refreshCurrentItem() {
        // Does nothing before any page has come to the front, or while that page's view is gone.
        current?.view?.apply { translationX = 0f; translationY = 0f; scaleX = 1f; scaleY = 1f }
    }

    /** One media, fit to the screen; a tap on it goes to the callback. */
    class Page : Fragment() {
        var callback: PreviewCallback? = null
        /**
         * Reads the media back from arguments; null when no media was stored there.
         */
        val uri: String? get() = arguments?.getParcelable<LocalMedia>(MEDIA)?.pathOrUri

        /**
         * True once the page's view exists, from onCreateView until onDestroyView.
         */
        fun canDropDown(): Boolean = view != null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val media = requireArguments().getParcelable<LocalMedia>(MEDIA)!!
            val metrics = resources.displayMetrics
            return ImageView(inflater.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Decodes at screen size. With no path, or on a failed decode, the image loads
                // from the uri instead.
                val bitmap = media.path?.let { BitmapUtils.decodeBitmapSafe(context, it, metrics.widthPixels, metrics.heightPixels) }
                if (bitmap != null) setImageBitmap(bitmap) else setImageURI(media.uri)
                setOnClickListener { callback?.onBlankClick() }
            }
        }

        companion object {
            const val MEDIA = "media"
        }
    }
}
