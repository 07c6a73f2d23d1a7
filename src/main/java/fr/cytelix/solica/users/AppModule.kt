package fr.cytelix.solica.users

import android.content.Context
import android.content.Intent
import android.util.Base64
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.utils.Tools
import androidx.appcompat.view.ContextThemeWrapper

enum class AppModule(
        val clientId: String,
        val order: Int,
        val theme: Int,
) {
    SOLI(
        clientId = "SOLI_CLIENT_ID",
        order = 1,
        theme = R.style.Theme_Solica
    ),
    LOKA(
        clientId = "LOKA_CLIENT_ID",
        order = 2,
        theme = R.style.Theme_Solica_Loka
    ),
    ALIA(
        clientId = "ALIA_CLIENT_ID",
        order = 3,
        theme = R.style.Theme_Solica_Alia
    ),

    FLUIDTECH(
        clientId = "FLUIDTECH_CLIENT_ID",
        order = 4,
        theme = R.style.Theme_Solica_FluidTech
    )
    ;

    /**
     * NO_WRAP keeps the result on one line with no trailing newline, so it can go straight into a
     * header. Example: "AB" encodes to "QUI=".
     */
    fun getBase64ClientId(): String {
        return Base64.encodeToString(clientId.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * The enum travels as a Serializable extra under "appModule"; the reader must use the same
     * key.
     */
    fun createIntent(context: Context): Intent {
        return Intent(context, DrawerActivity::class.java).apply {
            putExtra("appModule", this@AppModule)
        }
    }

    fun resolveThemedAttribute(context: Context): Int {
        // Wrapping with this module's theme makes colorPrimary resolve from that theme, not from
        // the caller's own theme.
        return Tools.getThemeColor(ContextThemeWrapper(context, theme), R.attr.colorPrimary)
    }

    companion object {
        /**
         * Module used when no other one is chosen.
         */
        @JvmField val DEFAULT = SOLI
    }
}
