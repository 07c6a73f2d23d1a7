package photos

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.adapter2.PdfViewHolder
import app.badge.AnalyticsTracker
import app.photos.loading.PhotoLoadCallback
import binding.PhotoItemBinding
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Photo

/**
 * One page of the fullscreen photo viewer (layout multi_view_adapter): the photo, its comment, a
 * spinner while it loads and an error layout (tapping it retries, PdfClickListener kind 8) when
 * loading failed.
 */
class PhotoViewerFragment(val binding: PhotoItemBinding) : PdfViewHolder(binding.rootView), PhotoLoadCallback {

    override fun getContext(): Context = itemView.context

    override fun getImageView(): ImageView = binding.contentView

    override fun onLoadFailed(photo: Photo?, e: Exception?) {
        if (e != null) {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
        }
        setLoading(false)
        binding.relativeLayoutError.visibility = View.VISIBLE
    }

    override fun onPhotoLoaded(photo: Photo?) {
        setLoading(false)
    }

    /** Clears what a recycled page showed: the image and the error. */
    fun reset() {
        binding.contentView.setImageDrawable(null)
        hideError()
    }

    fun setLoading(loading: Boolean) {
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun hideError() {
        binding.relativeLayoutError.visibility = View.GONE
    }

    /** Shown for a page whose photo is not stored. */
    fun showPlaceholder() {
        binding.contentView.setImageResource(R.drawable.ic_broken_image)
    }
}
