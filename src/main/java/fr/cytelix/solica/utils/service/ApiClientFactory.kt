/*
 * Builds Retrofit service clients for a set of backend hosts that share one Gson converter. Each
 * host gets a Retrofit.Builder created once in init. The create functions build a fresh
 * OkHttpClient with an interceptor, attach it to a shared builder and build inside a lock on that
 * builder, because client() changes the builder. createApi and createAccountApi use
 * SessionInterceptor, while createService and its callers use AuthInterceptor with an optional
 * UserCompanyAuth and extra headers. addAppHeaders adds app, OS, device and device-id headers to a
 * request.
 */
package fr.cytelix.solica.utils.service

import retrofit2.converter.gson.GsonConverterFactory
import android.content.Context
import android.os.Build
import android.text.TextUtils
import account.UserCompanyAuth
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import com.google.gson.LongSerializationPolicy
import com.google.gson.ToNumberPolicy
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.Excluder
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.utils.Tools
import okhttp3.Request
import retrofit2.Retrofit
import okhttp3.OkHttpClient
import java.lang.reflect.Type
import java.util.Collections
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

object ApiClientFactory {

    /** With the system property solica.server set (e.g. http://127.0.0.1:8089), every host is <that>/<name>/. */
    private fun host(name: String) = System.getProperty("solica.server")?.let { "$it/$name/" } ?: "https://$name.vendor.example"

    /**
     * Each builder is one mutable object shared by every caller; the create functions set its
     * client and build under synchronized(builder).
     */
    val apiRetrofit: Retrofit.Builder
    val settingsRetrofit: Retrofit.Builder
    @JvmStatic
    val accountRetrofit: Retrofit.Builder
    @JvmField
    val downloaderRetrofit: Retrofit.Builder
    val uploaderRetrofit: Retrofit.Builder
    val notificationRetrofit: Retrofit.Builder
    val firstPartnerRetrofit: Retrofit.Builder
    val secondPartnerRetrofit: Retrofit.Builder

    init {
        val excluder = Excluder.DEFAULT
        val longSerializationPolicy = LongSerializationPolicy.DEFAULT
        val fieldNamingPolicy = FieldNamingPolicy.IDENTITY
        val instanceCreators = HashMap<Type, InstanceCreator<*>>()
        val factories = ArrayList<TypeAdapterFactory>()
        val hierarchyFactories = ArrayList<TypeAdapterFactory>()
        val objectToNumberStrategy = ToNumberPolicy.DOUBLE
        val numberToNumberStrategy = ToNumberPolicy.LAZILY_PARSED_NUMBER
        // Both factory lists are added in reverse registration order
        val allFactories = ArrayList<TypeAdapterFactory>(hierarchyFactories.size + factories.size + 3)
        allFactories.addAll(factories)
        Collections.reverse(allFactories)
        val reversedHierarchyFactories = ArrayList(hierarchyFactories)
        Collections.reverse(reversedHierarchyFactories)
        allFactories.addAll(reversedHierarchyFactories)
        // Field names map one to one and Long values serialize as JSON numbers. Numbers read into
        // Object or untyped map values become Double, while numbers read into a declared Number
        // keep their text and parse lazily.
        val gson = GsonBuilder()
            .setFieldNamingPolicy(fieldNamingPolicy)
            .setLongSerializationPolicy(longSerializationPolicy)
            .setObjectToNumberStrategy(objectToNumberStrategy)
            .setNumberToNumberStrategy(numberToNumberStrategy)
            .create()

        // One converter instance, so every service shares the same Gson settings.
        val factory = GsonConverterFactory.create(gson)

        // Base URLs are fixed here: init runs once, when the object is first used, so setting
        // solica.server after that has no effect.
        apiRetrofit =
            Retrofit.Builder()
                .baseUrl(host("api"))
                .addConverterFactory(factory)

        settingsRetrofit =
            Retrofit.Builder()
                .baseUrl(host("settings"))
                .addConverterFactory(factory)

        accountRetrofit =
                Retrofit.Builder()
                    .baseUrl(host("account"))
                    .addConverterFactory(factory)

        downloaderRetrofit =
            Retrofit.Builder()
                .baseUrl(host("downloader"))
                .addConverterFactory(factory)

        uploaderRetrofit =
            Retrofit.Builder()
                .baseUrl(host("uploader"))
                .addConverterFactory(factory)

        notificationRetrofit =
            Retrofit.Builder()
                .baseUrl(host("notification"))
                .addConverterFactory(factory)

        firstPartnerRetrofit =
            Retrofit.Builder()
                .baseUrl(host("partner1"))
                .addConverterFactory(factory)

        secondPartnerRetrofit =
            Retrofit.Builder()
                .baseUrl(host("partner2"))
                .addConverterFactory(factory)

    }

    @JvmStatic
    fun addAppHeaders(context: Context, builder: Request.Builder) {
        val deviceId: String? = Tools.cachedString
        builder.addHeader("Mobile-App-Identifier", "fr.cytelix.solica")
        // Sent as fixed text, not read from the package info.
        builder.addHeader("Mobile-App-Version", "2.55.0 (802)")
        builder.addHeader("Mobile-App-OS", "Android API " + Build.VERSION.SDK_INT)
        builder.addHeader(
            "Mobile-App-Device",
            String.format(Locale.US, "%s %s", Build.MANUFACTURER, Build.MODEL)
        )

        // The lock is on the factory object and the null check sits inside it, so two first
        // requests cannot each generate a UUID.
        synchronized(this) {
        if (Tools.cachedString == null) {
            Tools.cachedString =
                Z3_2.g(context, BaseTools.Pref.ApplicationUniqueIdentifier)
            if (Tools.cachedString == null) {
                // A null after the lookup means no id was found under the key; a random UUID is
                // made and passed to Z3_2.j with the same key.
                Tools.cachedString = UUID.randomUUID().toString()
                Z3_2.j(
                    context,
                    BaseTools.Pref.ApplicationUniqueIdentifier,
                    Tools.cachedString
                )
            }
        }
        }
        // Read after the block, so each request carries the id set by whichever thread filled it
        // first.
        builder.addHeader("Mobile-App-DeviceId", Tools.cachedString)
    }

    @JvmStatic
    fun createApi(context: Context): BusinessDataService {
        // All three timeouts are 20 seconds here and in createService; createAccountApi keeps
        // OkHttp's defaults.
        val httpClient =
            OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(SessionInterceptor(context, 0))
                .build()
        // client() replaces the builder's client, so setting it and building must happen under one
        // lock; otherwise a concurrent caller could build with another call's client.
        return synchronized(apiRetrofit) { apiRetrofit.client(httpClient).build() }
            .create(BusinessDataService::class.java)
    }

    @JvmStatic
    fun createApiWithSession(
        context: Context,
        authEmail: UserCompanyAuth?
    ): BusinessDataService {
        // Same host as createApi, but requests go through AuthInterceptor with the given company
        // auth instead of SessionInterceptor.
        return createService(BusinessDataService::class.java, context, apiRetrofit, authEmail)
    }

    @JvmStatic
    fun createAccountApi(context: Context): AuthService {
        val httpClient =
            OkHttpClient.Builder()
                .addInterceptor(SessionInterceptor(context, 1))
                .build()
        return synchronized(accountRetrofit) { accountRetrofit.client(httpClient).build() }
            .create(AuthService::class.java)
    }

    /**
     * Generic path for any service interface and any of the builders, passing authEmail and
     * optional extra headers to AuthInterceptor. Each call makes a new OkHttpClient, and with it a
     * new connection pool.
     */
    @JvmStatic
    fun <T> createService(
        tClass: Class<T>,
        context: Context,
        retrofit: Retrofit.Builder,
        authEmail: UserCompanyAuth?,
        extraHttpHeaders: HashMap<String, String?>? = null
    ): T {
        TextUtils.isEmpty("NONE")
        val httpClient =
            OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(AuthInterceptor(context, authEmail, extraHttpHeaders))
                .build()
        return synchronized(retrofit) { retrofit.client(httpClient).build() }.create(tClass)
    }

    @JvmStatic
    fun createSettingsApi(context: Context, authEmail: UserCompanyAuth?): UploadApi {
        // Settings host, exposed through the UploadApi interface.
        return createService(UploadApi::class.java, context, settingsRetrofit, authEmail)
    }

    @JvmStatic
    fun createUploaderApi(
        context: Context,
        authEmail: UserCompanyAuth?,
        contentType: String?
    ): FileUploadApi {
        // Anonymous HashMap subclass filled in its init block; a null contentType leaves the map
        // empty rather than null.
        val extraHttpHeaders = object : HashMap<String, String?>() {
            init {
                if (contentType != null) put("Content-Type", contentType)
            }
        }
        return createService(FileUploadApi::class.java, context, uploaderRetrofit, authEmail, extraHttpHeaders)
    }
}
