package sync

import account.Company
import app.badge.AnalyticsTracker
import app.support.ValueHolder
import fr.cytelix.solica.interventions.process.components.diagram.Diagram
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.BusinessDataService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Forced refresh of the diagram images of the intervention types: every image is downloaded again
 * into its local file (Diagram.getFile), several at a time. A failed download is logged and the
 * others go on.
 */
class DiagramSync(
    private val diagrams: List<Diagram>,
    private val api: BusinessDataService,
    private val company: Company
) {
    /** Downloads with at most [parallelDownloads] at once and returns when all are done. */
    fun execute(parallelDownloads: Int) {
        val context = JobApplication.instance.applicationContext
        val auth = company.urlFor(AppModule.SOLI)
        val executor = Executors.newFixedThreadPool(parallelDownloads.coerceAtLeast(1))
        for (diagram in diagrams) {
            executor.execute {
                try {
                    ValueHolder(context, diagram.uuid, diagram.getFile(context), null).downloadFile(auth)
                } catch (e: Exception) {
                    AnalyticsTracker.logException(e)
                }
            }
        }
        executor.shutdown()
        executor.awaitTermination(10, TimeUnit.MINUTES)
    }
}
