package fr.cytelix.solica.controller;

import android.content.Context;
import android.content.Intent;
import fr.cytelix.solica.interventions.CreateInterventionActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.badge.AnalyticsTracker;
import app.dao.DatabaseQueries;
import fr.cytelix.alia.model.Employee;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.solica.R;
import fr.cytelix.solica.base.ChangeTeamActivity;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.model.User;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Main screen of a module (extra "appModule", DEFAULT when absent): a side menu with the module's
 * AppMenuItem entries and their badge counts, each opening its screen in the content frame; the
 * other modules and companies of the user (switched through ChangeTeamActivity); links, rating,
 * in-app update and logout. Extras "menuSelected" (an AppMenuItem) and "interventionId" (from a
 * redirect bundle) pick what is shown first.
 */
public class DrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /** Module shown last; cleared before a module or company switch restarts the app. */
    public static AppModule lastAppModule;
    /** Extras carried over a team change, handed back as the "redirect" bundle once it succeeded. */
    public static Bundle sharedOptions;

    private static final int GROUP_MENU = 1;
    private static final int GROUP_MODULES = 2;
    private static final int GROUP_ACTIONS = 3;
    private static final int ID_MODULE_BASE = 1000;
    private static final int ID_COMPANY = 2000;
    private static final int ID_ADD_ACCOUNT = 2001;
    private static final int ID_LOGOUT = 2002;
    private static final int ID_RATING = 2003;
    private static final int ID_WEBSITE = 2004;

    /** Screen of each menu entry; LOKA_EQUIPMENT_CREATION opens an activity instead. */
    private static final Map<AppMenuItem, String> SCREENS = new EnumMap<>(AppMenuItem.class);

    static {
        SCREENS.put(AppMenuItem.SOLI_PLANNED, "fr.cytelix.solica.interventions.timeline.withdate.InterventionWithDateFragment");
        SCREENS.put(AppMenuItem.SOLI_UNPLANNED, "fr.cytelix.solica.interventions.timeline.withoutdate.InterventionWithoutDateFragment");
        SCREENS.put(AppMenuItem.SOLI_GROUPED, "fr.cytelix.solica.interventions.timeline.grouped.InterventionGroupedFragment");
        SCREENS.put(AppMenuItem.SOLI_PLANNING, "app.calendar.CalendarFragment");
        SCREENS.put(AppMenuItem.SOLI_SOLIBOX, "fr.cytelix.solica.interventions.solibox.SoliboxInterventionsFragment");
        SCREENS.put(AppMenuItem.SOLI_ONCALL, "fr.cytelix.solica.interventions.timeline.oncall.OnCallFragment");
        SCREENS.put(AppMenuItem.SOLI_COMPLETED, "fr.cytelix.solica.interventions.timeline.completed.InterventionCompletedFragment");
        SCREENS.put(AppMenuItem.SOLI_NOTIFICATION_CENTER, "app.notifications.NotificationsFragment");
        SCREENS.put(AppMenuItem.LOKA_EQUIPMENT_LIST, "app.equipment.ui.EquipmentListFragment");
        SCREENS.put(AppMenuItem.LOKA_EQUIPMENT_MAP, "mirerix.EquipmentMapFragment");
        SCREENS.put(AppMenuItem.LOKA_QR_CODE, "app.adapter.QrScanFragment");
        SCREENS.put(AppMenuItem.LOKA_EQUIPMENT_CREATION, "fr.cytelix.loka.controller.equipment.creation.EquipmentCreationActivity");
        SCREENS.put(AppMenuItem.ALIA_PROFILE, "fr.cytelix.alia.fragment.EmployeeDetailFragment");
        SCREENS.put(AppMenuItem.ALIA_ABSENCE_LIST, "fr.cytelix.alia.fragment.AbsenceFragment");
        SCREENS.put(AppMenuItem.ALIA_TIME_TRACKING, "fr.cytelix.alia.fragment.WeekTimeTrackingFragment");
        SCREENS.put(AppMenuItem.FLUIDTECH_CONTAINERS, "app.britedex.list.ContainerListFragment");
        SCREENS.put(AppMenuItem.FLUIDTECH_DETECTORS, "app.britedex.list.DetectorListFragment");
        SCREENS.put(AppMenuItem.FLUIDTECH_CERFAS, "app.britedex.list.CerfasListFragment");
        SCREENS.put(AppMenuItem.SETTINGS, "fr.cytelix.solica.settings.SettingsFragment");
    }

    /** Views of R.layout.activity_drawer; root and drawerLayout are the same DrawerLayout. */
    public static final class Binding {
        public final DrawerLayout root;
        public final DrawerLayout drawerLayout;
        public final NavigationView navigationView;
        public final FrameLayout contentFrame;

        public Binding(View view) {
            this.root = (DrawerLayout) view;
            this.drawerLayout = (DrawerLayout) view;
            this.navigationView = view.findViewById(R.id.navigation_view);
            this.contentFrame = view.findViewById(R.id.content_frame);
        }
    }

    public Binding binding;
    public AppModule appModule = AppModule.DEFAULT;
    public AppMenuItem selectedMenuItem;
    public final ArrayList openDialogs = new ArrayList();
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public AppUpdateManager appUpdateManager;
    public final DrawerUpdateListener installStateListener = new DrawerUpdateListener(this);
    /** AppUpdateType of the update flow running (0 flexible, 1 immediate), null when none. */
    public Integer updateType;

    /** Starts ChangeTeamActivity; its error message (null on success) goes to DrawerCallback kind 0. */
    public final ActivityResultLauncher<Intent> intentLauncher = registerForActivityResult(new ActivityResultContract<Intent, Object>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            return input;
        }

        @Override
        public Object parseResult(int resultCode, Intent intent) {
            return resultCode != RESULT_OK && intent != null ? intent.getStringExtra("errorMessage") : null;
        }
    }, new DrawerCallback(this, 0));

    /** In-app update flow; the result goes to DrawerCallback kind 1. */
    public final ActivityResultLauncher<IntentSenderRequest> updateLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(), result -> new DrawerCallback(this, 1).onActivityResult(result));

    private ActionBarDrawerToggle drawerToggle;

    /** The user of the stored current account, or null. */
    public static User getCurrentUser() {
        return User.getCurrentUser(JobApplication.instance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Object module = getIntent().getSerializableExtra("appModule");
        if (module instanceof AppModule) {
            appModule = (AppModule) module;
        }
        setTheme(appModule.getTheme());
        super.onCreate(savedInstanceState);
        lastAppModule = appModule;

        binding = new Binding(getLayoutInflater().inflate(R.layout.activity_drawer, null, false));
        setContentView(binding.root);
        binding.navigationView.setNavigationItemSelectedListener(this);
        binding.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                buildMenu();
            }
        });
        View header = binding.navigationView.getHeaderCount() > 0
                ? binding.navigationView.getHeaderView(0)
                : binding.navigationView.inflateHeaderView(R.layout.drawer_header);
        header.findViewById(R.id.header_account).setOnClickListener(new DrawerClickListener(this, 5));

        appUpdateManager = AppUpdateManagerFactory.create(this);

        User user = getCurrentUser();
        if (user != null) {
            updateHeaderView(user);
            // Push messages of this module reach the device once its token is registered.
            try {
                JobApplication.instance.appManager.enqueueSendGcmId(user.getCredentials().getAuth(appModule));
            } catch (Exception e) {
                AnalyticsTracker.logException(e);
            }
        }
        buildMenu();

        if (savedInstanceState == null) {
            Object selected = getIntent().getSerializableExtra("menuSelected");
            AppMenuItem first = selected instanceof AppMenuItem ? (AppMenuItem) selected : firstItem();
            if (first != null) {
                selectMenuItem(first);
            }
            String interventionId = getIntent().getStringExtra("interventionId");
            if (!TextUtils.isEmpty(interventionId)) {
                openIntervention(interventionId, getIntent().getExtras());
            }
            // The on-call widget's tap: the creation screen opens on its on-call page.
            if (getIntent().hasExtra("createInterventionTypeId")) {
                startActivity(new Intent(this, CreateInterventionActivity.class).putExtras(getIntent())
                        .putExtra("defaultView", "OnCall"));
            }
        }
        checkAppVersion(new StatusEventHandler(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // An update downloaded or started while away is completed or resumed (DrawerCallback kind 2).
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new DrawerCallback(this, 2));
        buildMenu();
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
        for (Object dialog : openDialogs) {
            if (dialog instanceof android.app.Dialog) ((android.app.Dialog) dialog).dismiss();
        }
        openDialogs.clear();
        appUpdateManager.unregisterListener(installStateListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        openDialogs.add(new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.quit_application_confirmation)
                .setPositiveButton(R.string.quit, new DrawerDialogClickListener(this, 0))
                .setNegativeButton(R.string.cancel, null)
                .show());
    }

    /** Entries of this module in their order, then SETTINGS. */
    public List<AppMenuItem> menuItems() {
        List<AppMenuItem> items = new ArrayList<>();
        for (AppMenuItem item : AppMenuItem.values()) {
            if (item.getAppModule() == appModule) items.add(item);
        }
        items.sort((a, b) -> Integer.compare(a.getOrderInModule(), b.getOrderInModule()));
        items.add(AppMenuItem.SETTINGS);
        return items;
    }

    private AppMenuItem firstItem() {
        List<AppMenuItem> items = menuItems();
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Fills the side menu: the module's entries with their badge counts, the user's other modules,
     * then the account actions and links.
     */
    public void buildMenu() {
        Menu menu = binding.navigationView.getMenu();
        menu.clear();
        int order = 0;
        for (AppMenuItem item : menuItems()) {
            MenuItem entry = menu.add(GROUP_MENU, item.ordinal(), order++, item.getLabel(this));
            entry.setCheckable(true);
            entry.setChecked(item == selectedMenuItem);
            if (JobApplication.currentUser != null) {
                try {
                    entry.setIcon(item.getIcon(this, JobApplication.currentUser));
                    Integer count = item.getBadgeCount(this, JobApplication.currentUser);
                    if (count != null && count > 0) {
                        TextView badge = new TextView(this);
                        badge.setText(String.valueOf(count));
                        entry.setActionView(badge);
                    }
                } catch (Exception e) {
                    AnalyticsTracker.logException(e);
                }
            }
        }
        User user = getCurrentUser();
        if (user != null) {
            List<AppModule> modules = new ArrayList<>(user.appModules.keySet());
            modules.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
            for (AppModule module : modules) {
                if (module != appModule) {
                    menu.add(GROUP_MODULES, ID_MODULE_BASE + module.ordinal(), order++, module.name());
                }
            }
        }
        menu.add(GROUP_ACTIONS, ID_COMPANY, order++, R.string.change_company);
        menu.add(GROUP_ACTIONS, ID_ADD_ACCOUNT, order++, R.string.add_account);
        menu.add(GROUP_ACTIONS, ID_RATING, order++, R.string.rate_application);
        menu.add(GROUP_ACTIONS, ID_WEBSITE, order++, R.string.website);
        menu.add(GROUP_ACTIONS, ID_LOGOUT, order, R.string.logout);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (item.getGroupId() == GROUP_MENU) {
            selectMenuItem(AppMenuItem.values()[id]);
            return true;
        }
        if (item.getGroupId() == GROUP_MODULES) {
            switchTo(AppModule.values()[id - ID_MODULE_BASE], null);
            return true;
        }
        switch (id) {
            case ID_COMPANY:
                onClickAccount(binding.navigationView);
                return true;
            case ID_ADD_ACCOUNT:
                new DrawerRunnable(this, 0).run();
                return false;
            case ID_RATING:
                onClickRating(binding.navigationView);
                return false;
            case ID_WEBSITE:
                new DrawerClickListener(this, 1).onClick(binding.navigationView);
                return false;
            case ID_LOGOUT:
                new DrawerRunnable(this, 1).run();
                return false;
            default:
                return false;
        }
    }

    /** Shows the entry's screen in the content frame, or starts its activity. */
    public void selectMenuItem(AppMenuItem item) {
        String screen = SCREENS.get(item);
        try {
            Class<?> type = Class.forName(screen);
            if (android.app.Activity.class.isAssignableFrom(type)) {
                startActivity(new Intent(this, type));
                return;
            }
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), screen);
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment, item.name())
                    .commit();
            selectedMenuItem = item;
            binding.navigationView.setCheckedItem(item.ordinal());
        } catch (Exception e) {
            AnalyticsTracker.logException(e);
            Snackbar.make(binding.drawerLayout, R.string.error_something_went_wrong, Snackbar.LENGTH_LONG).show();
        }
    }

    /** Makes the fragment's toolbar the action bar, with the drawer toggle. */
    public void setupToolbar(Toolbar toolbar, int title) {
        setToolbarTitle(toolbar, getString(title));
    }

    /** Same as setupToolbar, with a text title; a CollapsingToolbarLayout holding the toolbar shows it too. */
    public void setToolbarTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        if (toolbar.getParent() instanceof CollapsingToolbarLayout) ((CollapsingToolbarLayout) toolbar.getParent()).setTitle(title);
        if (drawerToggle != null) binding.drawerLayout.removeDrawerListener(drawerToggle);
        drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        binding.drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /** Same as setupToolbar for a layout holding the toolbar (R.id.toolbar) rather than the toolbar. */
    public void setupToolbarNew(View toolbarLayout, int title) {
        Toolbar toolbar = toolbarLayout instanceof Toolbar ? (Toolbar) toolbarLayout : toolbarLayout.findViewById(R.id.toolbar);
        setupToolbar(toolbar, title);
    }

    /** Opens the intervention's detail screen. */
    public void openIntervention(String interventionId, Bundle extras) {
        Intent intent = new Intent(this, InterventionDetailActivity.class);
        if (extras != null) intent.putExtras(extras);
        intent.putExtra("item_id", interventionId);
        startActivity(intent);
    }

    public void onItemSelected(String interventionId, Bundle extras) {
        openIntervention(interventionId, extras);
    }

    /** Asks Play for the update state; the callback gets the info or the failure. */
    public void checkAppVersion(StatusCallback callback) {
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(callback::onStatus)
                .addOnFailureListener(callback::onFailure);
    }

    /** Starts the update flow of the given type (0 flexible, 1 immediate). */
    public void startInAppUpdate(AppUpdateInfo info, int type) {
        updateType = type;
        if (type == 0) {
            appUpdateManager.registerListener(installStateListener);
        }
        appUpdateManager.startUpdateFlowForResult(info, updateLauncher, AppUpdateOptions.newBuilder(type).build());
    }

    /** A flexible update is downloaded: offers to install it (restarts the app). */
    public void showConfirmDialog() {
        openDialogs.add(new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.update_downloaded)
                .setMessage(R.string.update_install_message)
                .setPositiveButton(R.string.restart, new DrawerDialogClickListener(this, 2))
                .setNegativeButton(R.string.later, null)
                .show());
    }

    /** The companies of this e-mail: picking another one switches to it in this module. */
    public void showAccountChooser(String email) {
        final List<User> users = DatabaseQueries.findUsersByEmail(email);
        if (users.isEmpty()) return;
        String[] names = new String[users.size()];
        for (int i = 0; i < names.length; i++) {
            User u = users.get(i);
            names[i] = TextUtils.isEmpty(u.companyName) ? u.companyId : u.companyName;
        }
        openDialogs.add(new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.change_company)
                .setItems(names, (dialog, which) -> {
                    User chosen = users.get(which);
                    User current = getCurrentUser();
                    if (current != null && TextUtils.equals(current.companyId, chosen.companyId)) {
                        Snackbar.make(binding.drawerLayout, R.string.account_already_active, Snackbar.LENGTH_SHORT).show();
                    } else {
                        switchTo(appModule, chosen);
                    }
                })
                .show());
    }

    /** Switches module and/or company through ChangeTeamActivity (POST /token/switch). */
    public void switchTo(AppModule module, User target) {
        User user = target != null ? target : getCurrentUser();
        if (user == null) return;
        sharedOptions = null;
        Intent intent = new Intent(this, ChangeTeamActivity.class);
        intent.putExtra("company", user.companyId);
        intent.putExtra("email", user.email);
        intent.putExtra("appModule", module);
        intent.putExtra("fromModule", appModule);
        intentLauncher.launch(intent);
    }

    public void updateHeaderView(User user) {
        View header = binding.navigationView.getHeaderView(0);
        if (header == null) return;
        ((TextView) header.findViewById(R.id.header_name)).setText(user.getFullName());
        ((TextView) header.findViewById(R.id.header_company)).setText(user.companyName);
        ((TextView) header.findViewById(R.id.header_email)).setText(user.email);
        ((TextView) header.findViewById(R.id.header_module)).setText(appModule.name());
        Employee employee = new Employee();
        employee.firstName = user.firstName;
        employee.lastName = user.lastName;
        ImageView avatar = header.findViewById(R.id.header_avatar);
        avatar.setImageBitmap(createAvatarBitmap(this, employee, 0, 0));
    }

    public void refreshUserViews(User user) {
        updateHeaderView(user);
        buildMenu();
    }

    /**
     * A round avatar with the initials of the person, in their colour when known: width and height
     * of 0 or less give 96 px.
     */
    public static Bitmap createAvatarBitmap(Context context, Employee employee, int width, int height) {
        if (employee == null) return null;
        int w = width > 0 ? width : 96;
        int h = height > 0 ? height : 96;
        StringBuilder initials = new StringBuilder();
        if (!TextUtils.isEmpty(employee.firstName)) initials.append(Character.toUpperCase(employee.firstName.charAt(0)));
        if (!TextUtils.isEmpty(employee.lastName)) initials.append(Character.toUpperCase(employee.lastName.charAt(0)));
        int color = Color.GRAY;
        try {
            if (!TextUtils.isEmpty(employee.color)) color = Color.parseColor(employee.color);
        } catch (IllegalArgumentException ignored) {
            // an unreadable colour keeps the grey
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.min(w, h) * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        String text = initials.toString();
        paint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, w / 2f, h / 2f + bounds.height() / 2f, paint);
        return bitmap;
    }

    public void onClickRating(View v) {
        ReviewManager manager = ReviewManagerFactory.create(this);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                manager.launchReviewFlow(this, task.getResult());
            } else {
                // No in-app review: the store page (DrawerDialogClickListener action 1)
                new DrawerDialogClickListener(this, 1).onClick(null, 0);
            }
        });
    }

    public void onClickFacebook(View v) {
        openUrl(R.string.url_facebook);
    }

    public void onClickTwitter(View v) {
        openUrl(R.string.url_twitter);
    }

    public void onClickLinkedin(View v) {
        openUrl(R.string.url_linkedin);
    }

    /** The companies of the current account. */
    public void onClickAccount(View v) {
        User user = getCurrentUser();
        if (user != null) showAccountChooser(user.email);
    }

    private void openUrl(int url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(url))));
        } catch (Exception e) {
            AnalyticsTracker.logException(e);
            Snackbar.make(binding.drawerLayout, R.string.unable_to_open_url, Snackbar.LENGTH_SHORT).show();
        }
    }
}
