package account

import com.google.gson.JsonObject
import fr.cytelix.solica.users.AppModule

/**
 * The signed-in user's company record: the user's e-mail (the account name) and the company id.
 * The per-module credentials are reached through [urlFor] and its other names, which give the
 * [UserCompanyAuth] the API clients take to find the module's token.
 */
open class Company(val email: String, @JvmField val companyId: String) {

    /**
     * The record as JSON ({"email": ..., "companyId": ...}); its string form is what the workers
     * receive as their "userCompany" input.
     */
    open val id: JsonObject
        get() = JsonObject().apply {
            addProperty("email", email)
            addProperty("companyId", companyId)
        }

    /** The user within the company: the e-mail. */
    val userId: String get() = email

    /** The account holding the user's tokens is named after the e-mail. */
    val accountId: String get() = email

    val username: String get() = email

    /** The company's own name, the company id. */
    val name: String get() = companyId

    /** The credentials of this user and company for the given module. */
    fun urlFor(appModule: AppModule): UserCompanyAuth = UserCompanyAuth(email, companyId, appModule)

    fun sessionFor(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    fun getSession(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    fun getAuth(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    fun authFor(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    fun getModuleUrl(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    fun moduleUrl(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    fun getSessionToken(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    fun getAccount(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    fun toUserCompanyAuth(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    fun forModule(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    fun buildUrl(appModule: AppModule): UserCompanyAuth = urlFor(appModule)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        other as Company
        return email == other.email && companyId == other.companyId
    }

    override fun hashCode(): Int = 31 * email.hashCode() + companyId.hashCode()

    override fun toString(): String = id.toString()
}
