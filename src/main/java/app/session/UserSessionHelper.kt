package app.session

import account.UserCompanyAuth
import fr.cytelix.solica.base.SplashScreen
import fr.cytelix.solica.utils.jobs.JobApplication

/**
 * Session step of SplashScreen.startSession's checked path: queues the load of the given
 * session's user data for its module (the unchecked path does the same before openModule).
 */
object UserSessionHelper {
    @JvmStatic
    fun setCurrentUser(screen: SplashScreen, session: UserCompanyAuth) {
        JobApplication.instance.appManager.enqueueLoadUserData(session, session.appModule)
    }
}
