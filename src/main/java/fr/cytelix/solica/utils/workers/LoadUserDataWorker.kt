/*
 * Loads the signed-in company's user data for the app module named in the input data. A missing
 * company or any exception ends the work as a failure, with no retry. The appModule input must
 * name an AppModule constant; otherwise building the worker throws.
 */
package fr.cytelix.solica.utils.workers

import app.badge.AnalyticsTracker
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.users.AppModule
import userdata.loadUserData

class LoadUserDataWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {
    val appModule: AppModule = AppModule.valueOf(workerParams.inputData.getString("appModule")!!)

    override fun doWork(): Result {
        val company = userCompany ?: return Result.Failure()
        return try{
            applicationContext.loadUserData(company.getAuth(appModule))
            Result.success()

        }catch (e: Exception){
            e.printStackTrace()
            AnalyticsTracker.logException(e)
            Result.Failure()
        }
    }
}
