/*
 * Handles taps on a photo cell for PhotoGridAdapter, with mode choosing the action. Mode 0 opens
 * the photo in FullscreenImageActivity, 1 calls FullscreenImageActivity.promptPhotoEdit, 2
 * launches the fragment's scan launcher with the id, and any other mode asks for delete
 * confirmation. Every mode reads adapter.listener at click time, does nothing when it is null, and
 * casts it to PhotoListFragment, so another DeleteConfirmListener implementation would throw
 * ClassCastException. The photo id and position are fixed when the cell is bound.
 */
package app.photo;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import R.SwitchRunnable;
import app.timeline.cluster.ActionRunnable;
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment;
import fr.cytelix.solica.photos.FullscreenImageActivity;

public final class PhotoItemClickListener implements View.OnClickListener {
        public final int mode;

        /**
         * Read on each click rather than copied, so a listener set after binding still applies.
         */
        public final PhotoGridAdapter adapter;

        public final Long photoId;
        /**
         * Adapter position at bind time, handed to the edit callback.
         */
        public final int position;

        public PhotoItemClickListener(PhotoGridAdapter photoGridAdapter, Long photoId, int position, int mode) {
                this.mode = mode;
                this.adapter = photoGridAdapter;
                this.photoId = photoId;
                this.position = position;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
                Long id = this.photoId;
                PhotoGridAdapter photoGridAdapter = this.adapter;
                switch (this.mode) {
                        case 0:
                                DeleteConfirmListener deleteConfirmListener = photoGridAdapter.listener;
                                if (deleteConfirmListener != null) {
                                        // Unboxing throws NullPointerException when the id is
                                        // null.
                                        long longValue = id;
                                        final PhotoListFragment photoListFragment = (PhotoListFragment) deleteConfirmListener;
                                        Intent intent = new Intent(photoListFragment.requireContext(), (Class<?>) FullscreenImageActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("photoId", longValue);
                                        // Extras pass the photo id and the fragment's canDraw,
                                        // order, read and intervention id values under these keys.
                                        intent.putExtra("canDraw", photoListFragment.getCanDraw());
                                        intent.putExtra("order", photoListFragment.getOrder());
                                        intent.putExtra("read", photoListFragment.isRead());
                                        intent.putExtra("interventionId", photoListFragment.getInterventionId());
                                        photoListFragment.startActivity(intent);
                                        return;
                                }
                                return;
                        case 1:
                                DeleteConfirmListener deleteConfirmListener2 = photoGridAdapter.listener;
                                if (deleteConfirmListener2 != null) {
                                        // Throws NullPointerException on a null id before anything
                                        // is shown.
                                        id.getClass();
                                        Fragment fragment = (PhotoListFragment) deleteConfirmListener2;
                                        // The SwitchRunnable built from the bind-time position and
                                        // the fragment is the callback given to the edit prompt.
                                        FullscreenImageActivity.promptPhotoEdit(fragment.requireContext(), id, new SwitchRunnable(this.position, 2, fragment));
                                        return;
                                }
                                return;
                        case 2:
                                DeleteConfirmListener deleteConfirmListener3 = photoGridAdapter.listener;
                                if (deleteConfirmListener3 != null) {
                                        // Same null check; the launcher then receives the id as
                                        // its input.
                                        id.getClass();
                                        ((PhotoListFragment) deleteConfirmListener3).getScanLauncher().launch(id);
                                        return;
                                }
                                return;
                        default:
                                DeleteConfirmListener deleteConfirmListener4 = photoGridAdapter.listener;
                                if (deleteConfirmListener4 != null) {
                                        id.getClass();
                                        Fragment fragment2 = (PhotoListFragment) deleteConfirmListener4;
                                        // The delete prompt gets an ActionRunnable tied to the
                                        // fragment as its callback.
                                        FullscreenImageActivity.showDeleteConfirmation(fragment2.requireContext(), id, new ActionRunnable(14, fragment2));
                                        return;
                                }
                                return;
                }
        }
}
