package app.config

import fr.cytelix.solica.users.AppModule

/**
 * What an access token says (see AuthUtils.decodeToken): the user, the selected company, the
 * expiry time in seconds and the module it was issued for.
 */
data class CompanyAppHolder(
    val userId: String,
    val companyId: String,
    val expiresAt: Long,
    val appModule: AppModule
)
