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
 * - 15 (source of the equipment screen's QR code link, owner the equipment2.EquipmentDetailFragment,
 *   arg the scanned text): links the code to the equipment on the server; a refusal ends it with
 *   an APIErrorException carrying the server's answer;
 * - 14 (completion Action of that link, owner the fragment, arg its ProgressDialogHelper): closes
 *   the dialog and reloads the equipment, which now shows its code.
 */
class MultiCallback @JvmOverloads constructor(
    @JvmField val kind: Int,
    @JvmField val owner: Any? = null,
    @JvmField val arg: Any? = null
) : Runnable, ItemConsumer, ChoiceListener, ObservableOnSubscribe<Any>,
    TabLayoutMediator.TabConfigurationStrategy, io.reactivex.rxjava3.functions.Action {

    override fun run() {
        when (kind) {
            8 -> EventBus.getInstance().interventionListeners.post(this)
            14 -> {
                val fragment = owner as app.equipment2.EquipmentDetailFragment
                (arg as fr.cytelix.solica.utils.helpers.ProgressDialogHelper).dismiss()
                // A fragment no longer attached has nothing to reload.
                if (fragment.activity != null) {
                    fragment.fetchEquipment()
                }
            }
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
            15 -> {
                val fragment = owner as app.equipment2.EquipmentDetailFragment
                // The scanned text is read like the creation form's (ScanResultParser), the code
                // being the short link it holds.
                val code = app.json.ScanResultParser.extractShortLink(arg as String)
                val service = fr.cytelix.solica.utils.service.ApiClientFactory.createApiWithSession(
                    fragment.requireContext(),
                    fr.cytelix.solica.utils.jobs.JobApplication.currentUser!!.company
                        .getSession(fr.cytelix.solica.users.AppModule.LOKA)
                )
                val response = service.linkEquipmentQrcode(fragment.equipment!!.equipmentId, code).execute()
                if (!response.isSuccessful) {
                    throw fr.cytelix.basemodule.utils.exception.APIErrorException(
                        response.errorBody()?.string(), response.code()
                    )
                }
                emitter.onNext(response.code())
                emitter.onComplete()
            }
            25 -> (owner as ValueHolder).downloadToFile(arg as UserCompanyAuth, emitter)
            19 -> {
                (owner as fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment)
                    .copyFiles(arg as List<android.net.Uri>, emitter as io.reactivex.rxjava3.core.ObservableEmitter<Int>)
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
