package app.callbacks2

import account.UserCompanyAuth
import app.support.ValueHolder
import app.ui.RecordCardBinder
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import events.EventBus
import events.InterventionListener
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.basemodule.utils.DirectionsApp
import fr.cytelix.solica.settings.ChoiceListener
import fr.cytelix.solica.settings.InterventionSettingsFragment
import fr.cytelix.utils.ItemConsumer

/**
 * One callback class serving several screens and workers, told apart by [kind]; [owner] and [arg]
 * are what that kind works on.
 * - 8 (Runnable, run on the main thread by CompletedInterventionWorker): tells the intervention
 *   screens that the interventions changed;
 * - 9 (event posted on the event bus by CompletedInterventionWorker), and 8 once posted:
 *   InterventionListener.onAllInterventionsUpdated(true);
 * - 20 (tab titles of the read-only intervention screen, arg its readview.InterventionPagerAdapter):
 *   each tab shows its page's step label;
 * - 23 (ChoiceListener of the settings' directions app spinner, owner the
 *   InterventionSettingsFragment, arg the DirectionsApp values in spinner order): stores the chosen
 *   app's name as the DirectionsApp preference;
 * - 19 (source of the photo step's import observable, owner the PhotoListFragment, arg the
 *   picked images' Uris): stores each image as a photo of the step (ApiDataHelper.savePhoto),
 *   emitting how many are done, then completes; a failure ends it with that error;
 * - 25 (source of a file download's observable, owner the ValueHolder, arg the account): downloads
 *   the file, reporting its progress, then completes.
 */
class MultiCallback @JvmOverloads constructor(
    @JvmField val kind: Int,
    @JvmField val owner: Any? = null,
    @JvmField val arg: Any? = null
) : Runnable, ItemConsumer, ChoiceListener, ObservableOnSubscribe<Any>,
    TabLayoutMediator.TabConfigurationStrategy {

    override fun run() {
        when (kind) {
            8 -> EventBus.getInstance().interventionListeners.post(this)
        }
    }

    override fun accept(item: Any?) {
        when (kind) {
            8, 9 -> (item as InterventionListener).onAllInterventionsUpdated(true)
        }
    }

    override fun onChoiceSelected(host2: RecordCardBinder?, selectedIndex: Int) {
        when (kind) {
            23 -> {
                val fragment = owner as InterventionSettingsFragment
                @Suppress("UNCHECKED_CAST")
                val apps = arg as Array<DirectionsApp>
                // The enum name is stored, not the displayed label.
                Z3_2.j(fragment.context, BaseTools.Pref.DirectionsApp, apps[selectedIndex].name)
            }
        }
    }

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        when (kind) {
            25 -> (owner as ValueHolder).downloadToFile(arg as UserCompanyAuth, emitter)
            19 -> {
                val fragment = owner as fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment
                val context = fragment.requireContext()
                val resolver = context.contentResolver
                (arg as List<*>).forEachIndexed { index, item ->
                    val uri = item as android.net.Uri
                    val bytes = resolver.openInputStream(uri)!!.use { it.readBytes() }
                    val mimeType = resolver.getType(uri)
                    val extension = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "jpg"
                    app.json.ApiDataHelper.savePhoto(
                        context,
                        fragment.interventionId!!,
                        fragment.order,
                        bytes,
                        "${System.currentTimeMillis()}_$index.$extension",
                        mimeType,
                        true,
                        null,
                        null
                    )
                    emitter.onNext(index + 1)
                }
                emitter.onComplete()
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            20 -> tab.text = (arg as readview.InterventionPagerAdapter).getTitle(position)
        }
    }
}
