package app.photo

import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment

class ProgressListener(val owner: PhotoListFragment):
    S6.b_2 {
    override fun a(prog: Any?) {
        // A null progress throws only while a dialog is showing.
        val p: Int? = prog as Int?
        owner.progressDialog?.setProgress(p!!)
    }
}
