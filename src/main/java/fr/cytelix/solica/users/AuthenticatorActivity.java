package fr.cytelix.solica.users;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import account.UserCompanyAuth;
import userdata.UserDataLoader;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.Collections;

import app.auth.LoginResult;
import app.badge.AnalyticsTracker;
import app.badge.SessionApi;
import app.listeners.AuthenticatorClickListener;
import app.listeners.AuthenticatorKeyListener;
import app.listeners.AuthenticatorResultListener;
import app.ui.ListenerHost;
import app.ui.base.ResultCallback;
import fr.cytelix.basemodule.utils.BaseTools;
import fr.cytelix.solica.R;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.User;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.utils.AuthUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Sign-in screen, opened by N5_2.i when no account is stored and by the account authenticator to
 * add one (extra IS_ADDING_ACCOUNT). The e-mail and password are sent with SessionApi (POST
 * /login, trying the other modules on 403); ResultCallback stores the LoginResult and opens the
 * next screen. Also starts the demo mode (location permission, then local demo data) and shows the
 * support contact.
 */
public class AuthenticatorActivity extends ListenerHost {

    /** Account e-mail of the demo mode; ZenAuthenticator never gives it a token. */
    public static final String DEMO_ACCOUNT = "demo@solica.app";
    public static final String DEMO_COMPANY = "demo";

    public Binding binding;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /** Set when AccountManager opened this screen to add an account (ZenAuthenticator.addAccount). */
    private AccountAuthenticatorResponse authenticatorResponse;

    /** Location permissions asked before the demo, answered in AuthenticatorResultListener case 0. */
    public final ActivityResultLauncher<String[]> permissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), new AuthenticatorResultListener(this, 0));

    /** Opens the app's system settings for the package name given; the result tells whether location is now granted. */
    public final ActivityResultLauncher<String> settingsLauncher = registerForActivityResult(
            new ActivityResultContract<String, Boolean>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, String packageName) {
                    return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
                }

                @Override
                public Boolean parseResult(int resultCode, Intent intent) {
                    return hasLocationPermission();
                }
            }, new AuthenticatorResultListener(this, 1));

    /** Views of R.layout.activity_authenticator used by this screen and its listeners. */
    public static final class Binding {
        public final CoordinatorLayout coordinatorLayout;
        public final View rootView;
        public final View contentView;
        public final View errorView;
        public final View loadingView;
        public final EditText emailField;
        public final EditText inputField;
        public final EditText companyField;
        public final android.widget.VideoView videoView;

        public Binding(View root) {
            this.coordinatorLayout = (CoordinatorLayout) root;
            this.rootView = root;
            this.contentView = root.findViewById(R.id.content_view);
            this.errorView = root.findViewById(R.id.error_view);
            this.loadingView = root.findViewById(R.id.loading_view);
            this.emailField = root.findViewById(R.id.email_field);
            this.inputField = root.findViewById(R.id.password_field);
            this.companyField = root.findViewById(R.id.company_field);
            this.videoView = root.findViewById(R.id.video_view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) {
            authenticatorResponse.onRequestContinued();
        }
        binding = new Binding(getLayoutInflater().inflate(R.layout.activity_authenticator, null, false));
        setContentView(binding.rootView);

        binding.inputField.setOnKeyListener(new AuthenticatorKeyListener(this));
        findViewById(R.id.login_button).setOnClickListener(new AuthenticatorClickListener(this, 3));
        findViewById(R.id.demo_button).setOnClickListener(new AuthenticatorClickListener(this, 0));
        findViewById(R.id.forgot_password_button).setOnClickListener(new AuthenticatorClickListener(this, 1));
        findViewById(R.id.no_account_button).setOnClickListener(new AuthenticatorClickListener(this, 2));
        findViewById(R.id.support_phone_button).setOnClickListener(new AuthenticatorClickListener(this, 4));
        findViewById(R.id.support_url_button).setOnClickListener(new AuthenticatorClickListener(this, 5));

        // A known account name is filled in again, e.g. after a logout.
        String lastUser = Z3_2.g(this, BaseTools.Pref.CurrentUser);
        if (!TextUtils.isEmpty(lastUser) && !DEMO_ACCOUNT.equals(lastUser)) {
            binding.emailField.setText(lastUser);
        }
        setLoadingState(false, true);
    }

    /** An AccountManager add-account request gets the account signed in, or a cancel. */
    @Override
    public void finish() {
        if (authenticatorResponse != null) {
            Account account = N5_2.g(this, binding.emailField.getText().toString().trim());
            if (account != null) {
                Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                authenticatorResponse.onResult(result);
            } else {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            authenticatorResponse = null;
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Shows the progress view while loading; contentVisible shows the form again (after an error).
     */
    public void setLoadingState(boolean loading, boolean contentVisible) {
        binding.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.contentView.setVisibility(loading || !contentVisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Checks the fields, then signs in off the main thread. ResultCallback gets the LoginResult or
     * the error.
     */
    public void attemptLogin() {
        binding.emailField.setError(null);
        binding.inputField.setError(null);
        binding.errorView.setVisibility(View.GONE);
        final String login = binding.emailField.getText().toString().trim();
        final String password = binding.inputField.getText().toString();
        final String company = binding.companyField == null ? "" : binding.companyField.getText().toString().trim();

        if (TextUtils.isEmpty(login)) {
            binding.emailField.setError(getString(R.string.error_field_required));
            binding.emailField.requestFocus();
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(login).matches()) {
            binding.emailField.setError(getString(R.string.error_invalid_email));
            binding.emailField.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            binding.inputField.setError(getString(R.string.error_field_required));
            binding.inputField.requestFocus();
            return;
        }

        setLoadingState(true, false);
        ResultCallback callback = new ResultCallback(this);
        Single.fromCallable(() -> {
                    Pair<AppModule, String> signIn = SessionApi.signInWithFallback(this, login, password, company, AppModule.DEFAULT);
                    String companyId = AuthUtils.decodeToken(signIn.second).getCompanyId();
                    LoginResult result = new LoginResult(login, password, companyId, signIn.first, signIn.second, false);
                    // The account and its token are stored, then the user's profile becomes the local USER
                    // row, which the start screen looks the current user up in.
                    N5_2.w(this, result);
                    UserDataLoader.loadUserData(this, new UserCompanyAuth(login, companyId, signIn.first));
                    return (Object) result;
                })
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(callback);
    }

    /**
     * Demo mode needs the location (the demo intervention is placed near the user): asks for it,
     * or goes on to the demo dialog when already granted.
     */
    public void checkPermissions() {
        if (hasLocationPermission()) {
            showInfoDialog();
        } else {
            permissionsLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains the demo mode; confirming loads the demo data off the main thread and opens the app.
     */
    public void showInfoDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.demo_mode_title)
                .setMessage(R.string.demo_mode_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> startDemo())
                .show();
    }

    public void startDemo() {
        setLoadingState(true, false);
        disposables.add(Single.<Object>create(new AuthenticatorResultListener(this, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    AnalyticsTracker.getInstance().logEvent("demo", null);
                    startActivity(N5_2.k(this));
                    finish();
                }, error -> {
                    AnalyticsTracker.logException(error);
                    setLoadingState(false, true);
                    Snackbar.make(binding.coordinatorLayout, R.string.error_something_went_wrong, Snackbar.LENGTH_LONG).show();
                }));
    }

    /**
     * Support contact: how to get an account or a new password, with the support phone and site
     * below the form.
     */
    public void showMessageDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.support_contact_title)
                .setMessage(getString(R.string.support_contact_message, getString(R.string.support_phone)))
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.call_support, (dialog, which) -> findViewById(R.id.support_phone_button).performClick())
                .show();
    }

    /**
     * Creates the demo account (user data "demo" = "true", company "demo", module SOLI), its local
     * user, the demo type (one commentary step) and one demo intervention of it planned in an hour
     * at the user's last known place, then makes it the current user.
     */
    public void loadDemoData() throws Exception {
        Context context = getApplicationContext();
        AccountManager accountManager = AccountManager.get(context);
        Account account = N5_2.g(context, DEMO_ACCOUNT);
        if (account == null) {
            account = new Account(DEMO_ACCOUNT, LoginResult.ACCOUNT_TYPE);
            accountManager.addAccountExplicitly(account, null, null);
        }
        accountManager.setUserData(account, "demo", "true");
        accountManager.setUserData(account, String.format("%1$s.company", "Full access"), DEMO_COMPANY);
        accountManager.setUserData(account, String.format("%1$s.%2$s.appModule", "Full access", DEMO_COMPANY), AppModule.SOLI.name());

        android.database.sqlite.SQLiteDatabase db = JobApplication.instance.database.getWritableDatabase();
        User user = app.dao.DatabaseQueries.findUserByEmail(DEMO_ACCOUNT, DEMO_COMPANY);
        if (user == null) {
            user = new User();
            user.userId = DEMO_COMPANY;
            user.email = DEMO_ACCOUNT;
            user.firstName = getString(R.string.demo_user_first_name);
            user.lastName = getString(R.string.demo_user_last_name);
            user.companyId = DEMO_COMPANY;
            user.companyName = getString(R.string.demo_company_name);
            user.appModules.put(AppModule.SOLI, Collections.emptyList());
            user.save(db);
            user = app.dao.DatabaseQueries.findUserByEmail(DEMO_ACCOUNT, DEMO_COMPANY);
        }

        // The demo intervention's type: one step, the commentary form its process shows.
        JsonObject type = JsonParser.parseString("{\"_id\":\"demo\",\"__v\":0,\"company\":\"demo\",\"firstStep\":\"report\","
                + "\"steps\":[{\"_id\":\"report\",\"type\":\"Form\",\"next\":\"\",\"form\":[{\"type\":\"commentary\",\"name\":\"report\"}]}]}").getAsJsonObject();
        type.addProperty("label", getString(R.string.demo_intervention_title));
        JsonObject step = type.getAsJsonArray("steps").get(0).getAsJsonObject();
        step.addProperty("label", getString(R.string.comment));
        step.getAsJsonArray("form").get(0).getAsJsonObject().addProperty("label", getString(R.string.comment));
        Type.fromJson(type);

        if (InterventionDao.findInterventionByIdIntervention("demo-1") == null) {
            Intervention intervention = new Intervention();
            intervention.setTypeId("demo");
            intervention.setTypeRevision(0);
            intervention.setIdIntervention("demo-1");
            intervention.setTitle(getString(R.string.demo_intervention_title));
            intervention.setDescription(getString(R.string.demo_intervention_description));
            intervention.setStatus(Intervention.Status.PLANNED);
            intervention.setDemo(true);
            intervention.setWithoutDate(false);
            Calendar begin = Calendar.getInstance();
            begin.add(Calendar.HOUR_OF_DAY, 1);
            intervention.setBeginAt(begin.getTime());
            begin.add(Calendar.HOUR_OF_DAY, 1);
            intervention.setEndedAt(begin.getTime());
            intervention.setUserId(user == null ? null : user.id);
            android.location.Location location = lastKnownLocation(context);
            if (location != null) {
                intervention.setLat(location.getLatitude());
                intervention.setLon(location.getLongitude());
            }
            InterventionDao.saveIntervention(intervention);
        }

        Z3_2.j(context, BaseTools.Pref.CurrentUser, DEMO_ACCOUNT);
        JobApplication.updateCurrentUser(user);
    }

    @SuppressWarnings("MissingPermission")
    private static android.location.Location lastKnownLocation(Context context) {
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        for (String provider : manager.getProviders(true)) {
            android.location.Location location = manager.getLastKnownLocation(provider);
            if (location != null) return location;
        }
        return null;
    }
}
