/*
 * Wraps the blocking account and business-data HTTP calls behind static helpers. userSignIn builds
 * a device-tagged login body and returns the token or a SignInRequestException carrying the HTTP
 * code. signInWithFallback retries it across every AppModule while the server answers 403.
 * updateIntervention enriches a JSON patch from the locally stored Intervention and sends it, and
 * uploadFirstTimeIntervention builds that patch from status, interruptions and travel, reporting
 * instead of throwing. Every call runs synchronously on the calling thread.
 */
package app.badge;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import account.Company;
import account.UserCompanyAuth;
import app.compat.ErrorLogger;
import app.ui.ListenerHost;

import fr.cytelix.authenticator.api.SignInRequestException;
import fr.cytelix.solica.R;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.model.dao.TypeDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException;
import fr.cytelix.solica.utils.service.ApiClientFactory;
import fr.cytelix.solica.utils.service.AuthService;
import fr.cytelix.solica.utils.service.BusinessDataService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Response;

public abstract class SessionApi {

    // GET THE AUTHENTICATION TOKEN WITHOUT SELECTING A METIER
    public static String fetchAuthToken(Context context, UserCompanyAuth auth, String company, AppModule appModule) throws IOException {
        // The request names the client by its module's Base64 client id and the target company.
        JsonObject body = new JsonObject();
        body.addProperty("application", appModule.getBase64ClientId());
        body.addProperty("company", company);

        // The service is built with the caller's existing auth, so this swaps an already-valid
        // session for a company token.
        AuthService service = ApiClientFactory.createService(AuthService.class, context, ApiClientFactory.getAccountRetrofit(), auth, null);
        Response<ResponseBody> resp = service.switchToken(body).execute();
        // A failure carries the raw error body and HTTP code; the success body is expected to be a
        // JSON object holding a string "token".
        if (!resp.isSuccessful())
            throw new SignInRequestException(resp.errorBody().string(), resp.code());

        // GET THE TOKEN
        return N5_2.s(resp.body().charStream())
                .getAsJsonObject()
                .get("token")
                .getAsString();
    }

    // Tries the expected module first, then the others while the server answers 403
    public static Pair<AppModule, String> signInWithFallback(ListenerHost listenerHost, String login, String password, String instance, AppModule expectedModule) {
        try {
            // The expected module is removed and then reinserted at index 0, so it is tried first
            // and not twice.
            ArrayList<AppModule> availableApps = new ArrayList<>(Arrays.asList(AppModule.values()));
            availableApps.remove(expectedModule);
            availableApps.add(0, expectedModule);

            SignInRequestException signInRequestException = null;

            for (AppModule app : availableApps) {
                try {
                    return new Pair<>(app, userSignIn(listenerHost, login, password, instance, app));
                } catch (SignInRequestException e) {
                    signInRequestException = e;
                    // Only 403 moves on to the next module; any other failure, such as 401 or 500,
                    // stops the search at once.
                    if (e.getResponseCode() != 403)
                        throw e;
                }
            }

            // Every module answered 403, so the last such error is raised.
            if (signInRequestException != null) {
                throw signInRequestException;
            }

            throw new Exception(listenerHost.getString(R.string.error_unknown));
        } catch (Throwable throwable) {
            // Rethrows the original exception unwrapped, even when it is checked, so callers see
            // the exact SignInRequestException.
            throw rethrow(throwable);
        }
    }

    // UPDATE AN INTERVENTION
    public static void updateIntervention(Context context, JsonObject json, Company mCompany, String interventionId) throws Exception {
        // The request uses the company's SOLI session, whatever module the caller signed in with.
        BusinessDataService api = ApiClientFactory.createApiWithSession(context, mCompany.getAuth(AppModule.SOLI));
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.getInstance();
        AnalyticsTracker.logMessage("CytelixAPI-updateIntervention: update intervention " + interventionId);
        // The intervention must exist locally; its stored fields complete the caller's JSON.
        Intervention intervention = InterventionDao.findInterventionByIdIntervention(interventionId);
        if (intervention == null) {
            throw new InterventionNotFoundException(interventionId);
        }


        // realBeginAt is sent only when the intervention has one.
        if (intervention.getRealBeginAt() != null) {
            json.addProperty("realBeginAt", q0_2.c(intervention.getRealBeginAt()));
        }

        // add typeVersion to intervention
        if (intervention.getTypeRevision() != null) {
            json.addProperty("typeVersion", String.valueOf(intervention.getTypeRevision()));
        } else {
            // With no stored revision, the latest revision of the type is stored locally. Later
            // updates then send it directly, and this request is flagged with typeVersionRecover.
            Type type = TypeDao.instance.findLatestByTypeId(intervention.getTypeId());
            if (type != null) {
                intervention.setTypeRevision(type.revision);
                InterventionDao.saveIntervention(intervention);
                json.addProperty("typeVersion", String.valueOf(intervention.getTypeRevision()));
                json.addProperty("typeVersionRecover", true);
            } else {
                // With no type found, nothing is sent.
                throw new Exception("cannot find the type with id " + intervention.getTypeId());
            }
        }
        // The type id is always included, whichever branch supplied typeVersion.
        json.addProperty("type", intervention.getTypeId());

        // Blocking call: the thread waits for the server's reply.
        Response<ResponseBody> resp = api.updateIntervention(interventionId, json).execute();

        // The error body text becomes the exception message; if there is no body, a fixed message
        // is used.
        if (!resp.isSuccessful()) {
            tracker.getInstance();
            AnalyticsTracker.logMessage("CytelixAPI-updateIntervention: update failed");
            ResponseBody error = resp.errorBody();
            if(error != null) {
                throw new RuntimeException(error.string());
            }
            throw new RuntimeException("intervention put failed");
        }

        tracker.getInstance();
        AnalyticsTracker.logMessage("CytelixAPI-updateIntervention: update successful");
    }

    // UPDATE INTERVENTION IN BACKGROUND (BEGIN JOURNEY AND IN PROGRESS)
    public static void uploadFirstTimeIntervention(Context context, Company mCompany, String interventionId, Intervention.Status status) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        try {
            Intervention intervention = InterventionDao.findInterventionByIdIntervention(interventionId);
            if (intervention == null) {
                tracker.getInstance();
                AnalyticsTracker.logMessage("CytelixApi-uploadFirstTimeIntervention: cannot found intervention with id " + interventionId);
                throw new InterventionNotFoundException(interventionId);
            }
            JsonObject body = new JsonObject();

            // A null status leaves the field out of the request.
            if (status != null) {
                // an interrupted intervention is sent as in progress
                if (status == Intervention.Status.INTERRUPT_IN_PROGRESS) {
                    status = Intervention.Status.IN_PROGRESS;
                }
                body.addProperty("status", status.getValue());
            }

            // Empty interruption or travel arrays are omitted, so an intervention with neither,
            // and no status, sends no request.
            if (intervention.getInterruptions() != null) {
                JsonArray json = intervention.getInterruptions().getJsonElement().getAsJsonArray();
                if (json.size() > 0) {
                    body.add("interruptions", json);
                }
            }
            if (intervention.getTravel() != null) {
                JsonArray json = intervention.getTravel().getJsonElement().getAsJsonArray();
                if (json.size() > 0) {
                    body.add("travel", json);
                }
            }

            if (body.size() > 0) {
                updateIntervention(context, body, mCompany, interventionId);
            }
        } catch (Exception e) {
            ErrorLogger.report(tracker, e);
        }
    }

    // GET THE TOKEN
    public static String userSignIn(Context context, String login, String password, String instance, AppModule appModule) throws IOException {
        AnalyticsTracker.getInstance();
        AnalyticsTracker.logMessage("CytelixAPI-userSignIn: username = " + login + " with company = " + instance);

        JsonObject androidDevices = new JsonObject();
        JsonObject account = new JsonObject();

        String deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // The label has the form manufacturer|model|androidId, so the server can tell devices
        // apart.
        String deviceLabel = Build.MANUFACTURER + "|" + Build.MODEL + "|" + deviceId;
        androidDevices.addProperty("label", deviceLabel);

        account.addProperty("password", password);
        account.addProperty("email", login);
        account.add("androidDevices", androidDevices);

        AuthService service = ApiClientFactory.createAccountApi(context);
        String clientId = appModule.getBase64ClientId();
        // TextUtils.isEmpty is true for both null and "", and either uses the client-only login.
        // Otherwise the instance bytes are Base64-encoded without line breaks.
        Response<ResponseBody> response = (TextUtils.isEmpty(instance)
                ? service.loginWithClient(clientId, account)
                : service.login(clientId, Base64.encodeToString(instance.getBytes(), Base64.NO_WRAP), account)).execute();
        if (response.isSuccessful()) {
            return N5_2.s(response.body().charStream())
                    .getAsJsonObject()
                    .get("token")
                    .getAsString();
        }

        // Codes not listed, such as 400, leave the message empty but keep the code on the
        // exception.
        int code = response.code();

        String error = "";
        switch(code) {
            case 401:
            case 404:
                error = context.getString(R.string.error_ap_not_supported);
                break;
            case 502:
                error = context.getString(R.string.error_server_not_available);
                break;
            case 500:
                error = context.getString(R.string.error_server);
                break;
            // 403 is the code signInWithFallback treats as "try the next module".
            case 403:
                error = context.getString(R.string.error_user_not_found);
                break;
        }

        throw new SignInRequestException(error, code);
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic casts are erased, so nothing is checked at runtime and the original throwable
        // propagates. The RuntimeException return type is never produced; it lets callers write
        // throw rethrow(...) to satisfy flow analysis.
        throw (T) thrown;
    }
}
