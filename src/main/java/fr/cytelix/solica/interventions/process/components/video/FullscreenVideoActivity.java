/*
 * Shows every video of one intervention in a swipeable full-screen pager, starting on the video
 * named in the launching intent. The intent supplies the video id, sort order, intervention id and
 * a read-only flag. The activity finishes at once if the intervention or the video cannot be
 * found. When not read-only it offers a comment button and a delete menu item. The static helpers
 * for the delete and rename dialogs are also used from the picker list.
 */
package fr.cytelix.solica.interventions.process.components.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import app.timeline.cluster.ActionRunnable;
import compat.ThemeColors;
import app.dao.DatabaseQueries;
import app.ui.binding.ToolbarPagerBinding2;
import dialogs.AlertDialogBuilder;
import account.Company;
import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.intervention.timeline.InterventionTimelineRunnable;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Video;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.helpers.DialogHelper;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.views.FloatingActionMenu;
import callbacks.CallbackListener;

import java.util.ArrayList;

public class FullscreenVideoActivity extends BaseActivity {


    /**
     * Sort order used when the intent carries no "order" extra.
     */
    private static final int DEFAULT_ORDER = 0;
    public ToolbarPagerBinding2 binding;
    public FullscreenVideoAdapter pagerAdapter;
    /**
     * Set from the "read" extra in onCreate. When true, the comment button, the menu and the
     * delete item are all left out.
     */
    public boolean readOnly = false;


    /**
     * On a positive answer, DeleteConfirmListener kind 0 soft-deletes the video and then runs
     * callback. A null negative listener just closes the dialog.
     */
    public static void showDeleteConfirmation(Context context, Long videoId, ActionRunnable callback) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, R.style.ThemeOverlay_App_MaterialAlertDialog);
        builder.setTitle(R.string.confirm_deletion_title);
        builder.setMessage(R.string.confirm_deletion_message);
        builder.setPositiveButton(R.string.delete, new DeleteConfirmListener(0, videoId, callback));

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * The text dialog opens prefilled with the video's current comment, and InputResultListener
     * kind 0 writes the entered text back as the comment. A missing video means no dialog is
     * shown.
     */
    public static void showRenameDialog(Context context, Long videoId, Runnable callback) {
        Video video = DatabaseQueries.findVideoById(videoId);
        if (video == null) return;
        DialogHelper.showTextDialog(context, context.getString(R.string.rename_dialog_title), video.comment, context.getString(R.string.hint_long_description), DialogHelper.DialogInputType.SIMPLE,
                new InputResultListener(0, videoId, callback));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ToolbarPagerBinding2.inflate(getLayoutInflater());
        View rootView = binding.getCoordinatorLayout();
        setContentView(rootView);
        MaterialToolbar toolbar = (MaterialToolbar) binding.toolbar;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The video id defaults to -1 when absent. Unless some listed id equals -1, the search
        // below then fails and the activity finishes.
        long videoId = getIntent().getLongExtra("videoId", -1L);
        int order = getIntent().getIntExtra("order", DEFAULT_ORDER);
        String interventionId = getIntent().getStringExtra("interventionId");
        readOnly = getIntent().getBooleanExtra("read", false);

        Intervention intervention = InterventionDao.findInterventionByIdIntervention(interventionId);
        // Without a valid intervention there is no list to page through.
        if (intervention == null || TextUtils.isEmpty(intervention.getIdIntervention())) {
            finish();
            return;
        }
        // Finds the pager position of the requested video. Example: ids [7, 12, 30] with videoId
        // 12 give index 1. videoId is boxed to Long, so equals compares values.
        ArrayList<Long> videoIds = DatabaseQueries.findVideoIds(intervention.getIdIntervention(), order);
        int index = -1;
        for (int i = 0; i < videoIds.size(); i++) {
            if (videoIds.get(i).equals(videoId)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            finish();
            return;
        }


        // The floating menu is hidden in both modes, and only the single comment button can
        // appear.
        if (!readOnly) {
            ((FloatingActionButton) binding.fab).setImageDrawable(new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_comment_text, ThemeColors.getColor(this, 2131100492), false));

            ((FloatingActionButton) binding.fab).setOnClickListener(new ActionClickListener(0, this));
            ((FloatingActionButton) binding.fab).show();
            ((FloatingActionMenu) binding.menu).hide();
        } else {
            ((FloatingActionMenu) binding.menu).hide();
            ((FloatingActionButton) binding.fab).hide();
        }

        // Assumes a logged-in user, since currentUser is read without a null check.
        Company company = JobApplication.currentUser.company;
        pagerAdapter = new FullscreenVideoAdapter(this, company, videoIds);
        pagerAdapter.downloadListener = new CallbackListener(29, this);
        ViewPager2 pager = (ViewPager2) binding.pager;
        pager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(index, false);

        // post() delays the runnable until the pager has been laid out.
        pager.post(new InterventionTimelineRunnable(11, this));


    }

    /**
     * In read-only mode no items are inflated, but returning true still lets an empty menu be
     * created.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (!readOnly) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.fullscreen_video_menu, menu);

            final MenuItem deleteItem = menu.findItem(R.id.delete_action);
            deleteItem.setIcon(new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_delete, true));
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.delete_action) {
            // The current page index is also the index into the adapter's id list, because the
            // pager shows one video per id.
            int index = ((ViewPager2) binding.pager).getCurrentItem();
            long videoId = ((Number) pagerAdapter.videos.get(index)).longValue();
            showDeleteConfirmation(this, videoId, new ActionRunnable(15, this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
