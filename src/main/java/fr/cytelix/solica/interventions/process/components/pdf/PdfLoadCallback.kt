/*
 * Finishes the download path of AnnotationFragment.loadAnnotations by pointing the fragment's PDF
 * view at the file given at construction. On a download error it logs and shows
 * annotationLoadFail. Progress results are ignored.
 */
package fr.cytelix.solica.interventions.process.components.pdf

import android.net.Uri
import app.badge.AnalyticsTracker
import app.observers.BaseCallback
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.solica.R
import java.io.File

class PdfLoadCallback(private val fragment: AnnotationFragment, private val file: File) :
    BaseCallback() {
    override fun onFinished() {
        val fileUri = Uri.fromFile(file)
        try {
            fragment.binding.appBar.setPdfUri(fileUri)
        } catch (e: Exception) {
            t0_2.t(fragment.binding.root, R.string.annotationLoadFail, 0)
        }
    }

    override fun onResult(progress: Any?) {

    }

    override fun onError(e: Throwable) {
        AnalyticsTracker.logException(e)
        e.printStackTrace()
        t0_2.t(fragment.binding.root, R.string.annotationLoadFail, 0)
    }
}
