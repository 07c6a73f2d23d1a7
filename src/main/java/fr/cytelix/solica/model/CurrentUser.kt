package fr.cytelix.solica.model

import account.Company

/**
 * The signed-in user, kept by JobApplication: the local USER row id, the e-mail, the user's remote
 * id and the company id, as JobApplication.updateCurrentUser builds it from the stored [User].
 */
class CurrentUser(
    /** The local USER row id. */
    @JvmField val id: Long,
    @JvmField val email: String,
    /** The user's remote id, which push messages name as their "target". */
    @JvmField val target: String,
    @JvmField val companyId: String,
) {
    /** The local USER row id, under the name the intervention records use. */
    @JvmField val userId: Long = id

    /** The user is the technician the interventions are assigned to. */
    @JvmField val technicianId: String = target

    /** The user's company record (e-mail and company id). */
    @JvmField val userCompany: Company = Company(email, companyId)

    @JvmField val company: Company = userCompany

    /** The company record the account's jobs run under. */
    @JvmField val account: Company = userCompany

    /** The company record the per-module tokens are looked up with ([Company.forModule]). */
    @JvmField val tokens: Company = userCompany

    /** The same company record, under the names the module screens read it by. */
    @JvmField val credentials: Company = userCompany
    @JvmField val session: Company = userCompany
    @JvmField val moduleAccess: Company = userCompany
    @JvmField val companySettings: Company = userCompany
    @JvmField val token: Company = userCompany

    /** The account holding the user's tokens is named after the e-mail. */
    @JvmField val accountName: String = email

    /**
     * The company id, as the keys of the company's cached data (last equipment fetch) and the
     * company part of its image addresses.
     */
    @JvmField val accountId: String = companyId
    @JvmField val baseUrl: String = companyId
    @JvmField val lastSyncDate: String = companyId
}
