package app.photo;

/**
 * The listener of the photo grid (PhotoGridAdapter.listener): the photo step, which the grid's
 * click handlers cast to PhotoListFragment to open, draw on or delete a photo.
 */
public interface DeleteConfirmListener {
}
