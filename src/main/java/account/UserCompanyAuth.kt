package account

import com.google.gson.JsonObject
import fr.cytelix.solica.users.AppModule

/**
 * A user's company record for one module: which stored token (account e-mail, company id, module)
 * authenticates the calls to that module's API.
 */
open class UserCompanyAuth(email: String, companyId: String, val appModule: AppModule) :
    Company(email, companyId) {

    /** The JSON form read back by the workers as "userCompanyAuth": e-mail, company id, module name. */
    override val id: JsonObject
        get() = super.id.apply { addProperty("appModule", appModule.name) }

    /** The name of the account holding the token: the e-mail. */
    val account: String get() = email

    override fun equals(other: Any?): Boolean =
        super.equals(other) && appModule == (other as UserCompanyAuth).appModule

    override fun hashCode(): Int = 31 * super.hashCode() + appModule.hashCode()
}
