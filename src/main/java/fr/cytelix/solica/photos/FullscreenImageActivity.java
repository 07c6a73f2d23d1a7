/*
 * Shows the photos of one intervention full screen in a swipeable pager, opening on the photo
 * named in the launching intent. onCreate reads the intent extras and loads the intervention and
 * its ordered photo ids. It then finds the requested photo and sets up the action buttons from the
 * read and canDraw flags, and only after that attaches the adapter. The options menu, the delete
 * action and getCurrentPhotoId all rely on the adapter and pager set in onCreate. The two static
 * helpers take any context and photo id, and open the delete confirmation and the comment editing
 * dialog.
 */
package fr.cytelix.solica.photos;

import app.dao.DatabaseQueries;
import app.intents.ActivityContract;
import app.photos.loading.FullscreenMenuClickListener;
import app.timeline.cluster.ActionRunnable;
import app.ui.binding.ToolbarPagerBinding2;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.fluidtech.adapter.MultiViewAdapter;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.intervention.timeline.InterventionTimelineRunnable;
import fr.cytelix.solica.interventions.process.components.video.DeleteConfirmListener;
import fr.cytelix.solica.interventions.process.components.video.InputResultListener;
import fr.cytelix.solica.interventions.solibox.InterventionCallback;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.helpers.DialogHelper.DialogInputType;
import fr.cytelix.solica.utils.helpers.DialogHelper;
import fr.cytelix.solica.utils.views.FloatingActionMenu;

import dialogs.AlertDialogBuilder;

import compat.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FullscreenImageActivity extends BaseActivity {
    public static final int INITIAL_POSITION = 0;
    public MultiViewAdapter adapter;
    public ToolbarPagerBinding2 binding;
    /**
     * Set from the canDraw extra; when true and not read-only, an expandable menu with draw and
     * comment entries is shown instead of the single button.
     */
    public boolean canDraw = false;
    /**
     * Set from the read extra; when true, both action buttons are hidden and the options menu with
     * its delete item is never inflated.
     */
    public boolean readOnly = false;
    public final ActivityResultLauncher resultLauncher;

    public FullscreenImageActivity() {
        super();
        // Registered in the constructor because the Activity Result API requires launchers to be
        // registered before the activity is started.
        this.resultLauncher = registerForActivityResult(new ActivityContract(25), new InterventionCallback(8, this));
    }

    /**
     * Asks for confirmation before a photo is deleted. Only the positive button acts, handing the
     * photo id and the callback to DeleteConfirmListener; the negative button has no listener and
     * just closes the dialog.
     */
    public static void showDeleteConfirmation(Context context, Long photoId, ActionRunnable onInputValidated) {
        AlertDialogBuilder confirmDialog = new AlertDialogBuilder(context, 2131886586);
        confirmDialog.setTitle(2131821495);
        confirmDialog.setMessage(2131821494);
        confirmDialog.setPositiveButton(2131822039, new DeleteConfirmListener(1, photoId, onInputValidated));
        confirmDialog.setNegativeButton(2131820833, null);
        confirmDialog.show();
    }

    /**
     * Opens a text dialog prefilled with the photo's current comment. The entered text is handled
     * by InputResultListener together with the photo id and the callback.
     */
    public static void promptPhotoEdit(Context context, Long photoId, Runnable onInputValidated) {

        Photo photo = DatabaseQueries.findPhotoById(photoId);
        // An unknown photo id shows no dialog and never reaches the callback.
        if(photo == null) {
            return;
        }
        DialogHelper.showTextDialog(
                context,
                context.getString(R.string.photos_definition_add),
                photo.comment,
                context.getString(2131820887),
                DialogHelper.DialogInputType.SIMPLE,
                new InputResultListener(1, photoId, onInputValidated));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ToolbarPagerBinding2.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        setSupportActionBar((MaterialToolbar) this.binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Missing extras fall back to defaults, so an absent photoId becomes 0 and only matches a
        // photo stored with id 0.
        int intExtra = getIntent().getIntExtra("order", 0);
        String stringExtra = getIntent().getStringExtra("interventionId");
        long longExtra = getIntent().getLongExtra("photoId", 0);
        this.readOnly = getIntent().getBooleanExtra("read", false);
        this.canDraw = getIntent().getBooleanExtra("canDraw", false);

        Intervention intervention = InterventionDao.findInterventionByIdIntervention(stringExtra);
        // Without the intervention there is nothing to page through, so the screen closes at once.
        if (intervention == null) {
            finish();
            return;
        }
        // Linear search for the requested photo's position. For ids [5, 9, 12] and photoId 9, the
        // loop stops with i = 1; i stays -1 when no id matches.
        ArrayList<Long> findPhotoIds = DatabaseQueries.findPhotoIds(intervention, intExtra);
        int i = -1;
        int i2 = 0;
        while (true) {
            if (i2 >= findPhotoIds.size()) {
                break;
            } else if (findPhotoIds.get(i2).equals(Long.valueOf(longExtra))) {
                i = i2;
                break;
            } else {
                i2++;
            }
        }
        // Result code 10 is returned to the caller when the photo is not among this intervention's
        // photos, and the screen then closes.
        if (i == -1) {
            setResult(10);
            finish();
            return;
        }
        // Three button layouts: read-only hides both buttons; canDraw shows the expandable menu
        // with draw and comment entries; otherwise a single comment button is shown.
        if (!this.readOnly) {
            if (this.canDraw) {
                TintedIconDrawable plusIcon = new TintedIconDrawable(this, CommunityMaterial.Icon3.cmd_plus, Boolean.valueOf(false));
                Object lock = ThemeColors.lock;
                plusIcon.setTintColor(ThemeColors.getColor(this, R.color.global_on_background));
                ((FloatingActionMenu) this.binding.menu).setImageDrawable(plusIcon);
                FloatingActionButton fab1 = new FloatingActionButton(this, null);
                fab1.setImageDrawable(new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_draw, ThemeColors.getColor(this, R.color.global_on_background), false));
                ((FloatingActionMenu) this.binding.menu).addMenuItem(fab1, getString(R.string.global_field_draw));
                FloatingActionButton fab2 = new FloatingActionButton(this, null);
                fab2.setImageDrawable(new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_comment_text, ThemeColors.getColor(this, R.color.global_on_background), false));
                ((FloatingActionMenu) this.binding.menu).addMenuItem(fab2, getString(2131820888));
                // Both menu entries, and the single button below, use the same listener class and
                // are told apart only by the index passed with the activity.
                fab1.setOnClickListener(new FullscreenMenuClickListener(this, 0));
                fab2.setOnClickListener(new FullscreenMenuClickListener(this, 1));
                ((FloatingActionMenu) this.binding.menu).show();
                ((FloatingActionButton) this.binding.fab).hide();
            } else {
                Object lock = ThemeColors.lock;
                ((FloatingActionButton) this.binding.fab).setImageDrawable(new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_comment_text, ThemeColors.getColor(this, R.color.global_on_background), false));
                ((FloatingActionButton) this.binding.fab).setOnClickListener(new FullscreenMenuClickListener(this, 2));
                ((FloatingActionButton) this.binding.fab).show();
                ((FloatingActionMenu) this.binding.menu).hide();
            }
        } else {
            ((FloatingActionMenu) this.binding.menu).hide();
            ((FloatingActionButton) this.binding.fab).hide();
        }
        // The adapter pages over the same id list searched above, so index i is the page to open.
        // setCurrentItem without animation starts there, and the posted runnable runs only after
        // the pager has been laid out.
        this.adapter = new MultiViewAdapter(this, findPhotoIds);
        ((ViewPager2) this.binding.pager).setAdapter(this.adapter);
        ((ViewPager2) this.binding.pager).setCurrentItem(i, false);
        ((ViewPager2) this.binding.pager).post(new InterventionTimelineRunnable(12, this));

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The delete item exists only when editing is allowed; returning true still displays the
        // menu, even when it is empty.
        if (!this.readOnly) {
            getMenuInflater().inflate(R.menu.fullscreen_image_menu, menu);
            menu.findItem(R.id.delete).setIcon(new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_delete, true));
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the screen, delete asks for confirmation on the photo currently shown, and
        // every other item goes to the base class.
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId != R.id.delete) {
                return super.onOptionsItemSelected(menuItem);
            }
            showDeleteConfirmation(this, getCurrentPhotoId(), new ActionRunnable(18, this));
            return true;
        }
        finish();
        return true;
    }

    /**
     * Reads the id at the pager's current page from the adapter's photoIds list, so it needs
     * onCreate to have set both the adapter and the binding.
     */
    public final long getCurrentPhotoId() {
        MultiViewAdapter currentAdapter = this.adapter;
        return ((Number) ((List) currentAdapter.photoIds).get(((ViewPager2) this.binding.pager).getCurrentItem())).longValue();
    }
}
