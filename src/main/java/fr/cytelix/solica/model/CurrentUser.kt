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

    /** The company id, as put in intents and bundles. */
    @JvmField val company: String = companyId

    /** The user's company record (e-mail and company id). */
    @JvmField val userCompany: Company = Company(email, companyId)

    /** The company record the account's jobs run under. */
    @JvmField val account: Company = userCompany

    /** The company record the per-module tokens are looked up with ([Company.forModule]). */
    @JvmField val tokens: Company = userCompany
}
