package modules

import fr.cytelix.solica.users.AppModule

/**
 * Reads the "application" claim of a token: the module's Base64 client id (as sent to
 * /token/switch), its plain client id or its name.
 */
object AppModuleParser {
    @JvmStatic
    fun parse(application: String): AppModule =
        AppModule.values().firstOrNull {
            it.getBase64ClientId() == application || it.clientId == application || it.name == application
        } ?: throw IllegalArgumentException("Unknown application $application")
}
