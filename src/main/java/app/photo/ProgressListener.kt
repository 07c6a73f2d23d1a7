/*
 * Forwards each progress value from an RxJava stream to the fragment's progress dialog, skipping
 * it when no dialog exists.
 */
package app.photo

import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment

class ProgressListener(val owner: PhotoListFragment):
    io.reactivex.rxjava3.functions.Consumer<Int> {
    override fun accept(prog: Int) {
        val p: Int? = prog as Int?
        owner.progressDialog?.updateProgress(p!!)
    }
}
