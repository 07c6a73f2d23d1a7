package fr.cytelix.fluidtech.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.adapter2.PdfViewHolder
import app.photos.loading.PhotoLoadCallback
import binding.PhotoItemBinding
import fr.cytelix.solica.model.Photo

/**
 * A photo row of MultiViewAdapter: the image loader draws into contentView and reports back here,
 * ending the progress; a failed or missing photo shows the placeholder instead.
 */
class PhotoViewHolder(val binding: PhotoItemBinding) : PdfViewHolder(binding.root), PhotoLoadCallback {

    /** Back to an empty row before another photo is bound. */
    fun reset() {
        binding.contentView.setImageDrawable(null)
        binding.placeholder.visibility = View.GONE
    }

    fun setLoading(loading: Boolean) {
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun showPlaceholder() {
        binding.placeholder.visibility = View.VISIBLE
    }

    override fun getContext(): Context = itemView.context

    override fun getImageView(): ImageView = binding.contentView

    override fun onLoadFailed(photo: Photo?, e: Exception?) {
        setLoading(false)
        showPlaceholder()
    }

    override fun onPhotoLoaded(photo: Photo?) {
        setLoading(false)
    }
}
