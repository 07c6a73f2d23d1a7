/*
 * Shows one equipment record as a scrolling list of detail rows, with a header image, a toolbar
 * menu and an edit/save button. onCreate reads the record and its interventions from the local
 * database using the "itemId" argument. onCreateView binds the layout and restores saved state,
 * then calls buildActions, which turns the record and the equipmentJson edit buffer into
 * DetailItem rows grouped into SectionAdapter sections. fetchEquipment reloads the record from the
 * server in the background and rebuilds the list when it returns. Rows, DialogHost.reload and the
 * event bus all rebuild through refreshList. The companion's saveEdition stores the edit buffer,
 * plus any new photo, as a DIRTY EditionRequest and queues it for upload.
 */
package app.equipment2

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DialogHost
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.dao.CustomFieldDao
import app.dao.DatabaseQueries
import app.dao.EditionRequestDao
import app.dao.EquipmentPhotoDao
import app.dao.EquipmentTypeDao
import app.equipment.ui.EquipmentHost
import section.SectionAdapter
import app.intents.ActivityContract
import app.ui.binding.FormLayoutBinding
import com.bumptech.glide.Glide
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.equipment.field.AttachmentsItem
import equipmentfields.BarcodeItem
import app.equipment.field.CountItem
import app.equipment.field.DateEntryField
import equipmentfields.FloatingEquipmentItem
import equipmentfields.LeasingCustomerItem
import equipmentfields.LeasingDateItem
import equipmentfields.LeasingDocumentItem
import equipmentfields.LeasingDurationItem
import app.equipment.field.LeasingItem
import equipmentfields.LeasingLocationItem
import app.equipment.field.CustomFieldItem
import equipmentfields.LocalisationItem
import app.equipment.field.LocationItem
import equipmentfields.PendingEditionsItem
import equipmentfields.PhotosItem
import equipmentfields.RegularDocumentField
import equipmentfields.ScanItem
import app.equipment.field.WearRow
import equipmentfields.ShipmentItem
import app.equipment.field.ShippingEntityItem
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.loka.controller.equipment.masterdetail.EquipmentDetailActivity
import fr.cytelix.loka.model.CustomField
import fr.cytelix.loka.model.EditionRequest
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentPhoto
import fr.cytelix.loka.model.EquipmentIntervention
import fr.cytelix.loka.model.EquipmentType
import fr.cytelix.loka.model.dao.EquipmentDao
import events.EventBus
import fr.cytelix.solica.interventions.details.DetailItem
import fr.cytelix.solica.interventions.details.DetailSectionAdapter
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.helpers.UserPermissions
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import interventionfields.AddressesItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Calendar
import kotlinx.coroutines.y_2
import fr.cytelix.solica.R

/**
 * Acts as the DialogHost given to every row it creates, so rows can ask it to reload. It keeps its
 * screen state in fields: edit mode, photo path, refresh marker and edit buffer. Those fields go
 * through the Bundle in onSaveInstanceState and are read back in onCreateView.
 */
class EquipmentDetailFragment(): Fragment(), DialogHost { 


    /**
     * Set from the "itemId" argument in onCreate. Every later lookup dereferences it with !!, so
     * the fragment must be created with that argument.
     */
    var itemId: String? = null

    /**
     * Holds the server fetch subscription. onPause disposes it and onResume replaces it. RxJava
     * disposes anything added to a CompositeDisposable that is already disposed, so a later fetch
     * would be cancelled at once without the replacement.
     */
    @JvmField
    var disposables = CompositeDisposable()

    /**
     * onPause dismisses every entry in this list that is still showing. Null entries are skipped.
     */
    @JvmField
    val dialogs = java.util.ArrayList<Dialog?>()

    /**
     * Non-null while a server fetch is pending. fetchEquipment sets it from the current time, and
     * both fetch callbacks reset it to null. While it is set, buildActions adds the
     * RegularDocumentField row. onCreateView drops a restored value unless it compares as a string
     * lower than the record's updatedAt.
     */
    @JvmField
    var itemRefreshRequestTime: String? = null

    /** When the interventions or attachments screen was last opened from a row (elapsedRealtime). */
    @JvmField
    var lastRefreshTime = 0L

    /**
     * Kept in a field so that onResume registers, and onPause unregisters, the same lambda
     * instance. A fresh lambda would not match the registered one on unregister.
     */
    val refreshListener: () -> Unit = { refreshList() }
    /**
     * Assigned only in onCreateView, once every required view is found. onAttach checks
     * isInitialized before touching it; refreshList, loadImage and updateFab assume it is set.
     */
    lateinit var binding: FormLayoutBinding

    // Entities
    @JvmField var equipment: Equipment?=null
    /**
     * The equipment's interventions from the local database. onCreate, the restore path and a
     * successful fetch reload it; AddressesItem receives it in buildActions.
     */
    var equipmentList: List<*>? = null

    // Other
    var adapter: SectionAdapter? = null
    /**
     * The pending-edit buffer shared with the rows. buildEquipmentJson seeds it with
     * "equipment_id" and an optional "linkedData". It is saved as the "equipmentJsonNew" string,
     * and saveEdition sends it as the request body.
     */
    @JvmField
    var equipmentJson: JsonObject? = null
    var refreshTimestamp: Long = 0
    /**
     * Read from the arguments and the saved state. buildEquipmentJson nests it at
     * linkedData.soli.intervention.
     */
    var interventionId: String? = null
    /**
     * Absolute path of the file takePhoto created for the camera. It is cleared when the capture
     * does not succeed. While non-empty it replaces the remote image in loadImage, and saveEdition
     * records it as a new EquipmentPhoto.
     */
    @JvmField
    var currentPhotoPath: String? = null
    /**
     * Switched by the FAB's ActionClickListener branch. buildActions, setupMenu and updateFab all
     * read it. It adds the scan and status rows and sets each section's editMode. It also shows
     * the camera item and hides the refresh and direction items.
     */
    @JvmField
    var editMode = false

    /**
     * Launchers are registered while the fragment is being constructed, as the Activity Result API
     * requires registration before the fragment is created.
     */
    @JvmField val barcodeLauncher = this.registerForActivityResult(ActivityContract(8)) {
    }
    /**
     * A failed or cancelled capture clears the path. Otherwise the empty file's path would stay
     * set, and loadImage and saveEdition would both use it.
     */
    val photoLauncher: androidx.activity.result.ActivityResultLauncher<Any?> = this.registerForActivityResult(ActivityContract(4)) { success ->
        if (success == true && currentPhotoPath != null) {
            loadImage()
        } else {
            currentPhotoPath = null
        }
    }
    @JvmField val scanLauncher = this.registerForActivityResult(ActivityContract(3)) {
    }

    /**
     * Inside EquipmentDetailActivity the toolbar is the support action bar, so the menu is rebuilt
     * through onCreateOptionsMenu. Elsewhere the fragment fills its own toolbar. It clears the
     * menu first so items are not inflated twice.
     */
    fun refreshMenu(){
        if(activity is EquipmentDetailActivity) {
            requireActivity().invalidateOptionsMenu();
            return
        }
        (binding.toolbar as MaterialToolbar).menu.clear()
        (binding.toolbar as MaterialToolbar).inflateMenu(2131623937)
        setupMenu(menu = (binding.toolbar as MaterialToolbar).menu)
    }

    /**
     * Rebuilds the whole list from scratch on each call: it builds every candidate row, then adds
     * rows in a fixed order. Most rows are added only if hasContent() is true. It installs a new
     * SectionAdapter with up to three sections: the untitled main section, the type's custom
     * fields and the equipment's own custom fields. It returns without changes when the record or
     * the edit buffer is null.
     */
    fun buildActions() {
        if (this.equipment == null || this.equipmentJson == null) return
        val tracker = AnalyticsTracker
        val adapterContext = requireContext()
        val items = ArrayList<DetailItem>()

        // Both edit-mode rows go first and are added without a hasContent check, so they always
        // appear while editing.
        if(this.editMode){
            val mItem =
                ScanItem(
                    CommunityMaterial.Icon.cmd_barcode,
                    this.equipment,
                    adapterContext,
                    this,
                    this.equipmentJson
                )
            mItem.prepare()
            mItem.title = mItem.context.getString(2131821167)
            items.add(mItem)
            // The equipment's status (its "wear"): a click picks another of the company's statuses.
            val wearRow = WearRow(CommunityMaterial.Icon2.cmd_list_status, this.equipment!!, adapterContext, this, this.equipmentJson!!)
            wearRow.load()
            wearRow.title = wearRow.context.getString(R.string.loka_equipment_detail_title_status)
            items.add(wearRow)
        }

        val mItem2 =
            AttachmentsItem(
                this.equipment,
                adapterContext,
                this,
                this.equipmentJson
            )
        // This barcode icon is shared by ScanItem and BarcodeItem.
        val mItem3 = CommunityMaterial.Icon.cmd_barcode
        val mItem4 = BarcodeItem(
            mItem3,
            this.equipment,
            adapterContext,
            this,
            this.equipmentJson
        )
        mItem4.prepare()
        mItem4.title = mItem4.context.getString(2131821168)
        // This icon is reused by ShipmentItem, LocalisationItem and FloatingEquipmentItem.
        val mItem5 = CommunityMaterial.Icon.cmd_cube_send
        val mItem7 = ShippingEntityItem(
            this.equipment,
            adapterContext,
            this,
            this.equipmentJson
        )
        mItem7.prepare()
        mItem7.title = mItem7.context.getString(2131821151)
        // Gets its own empty JsonObject instead of the edit buffer. Tapping the row opens the
        // camera the same way as the camera menu item.
        val photosItem = PhotosItem(
            this.equipment,
            adapterContext,
            this,
            JsonObject()
        )
        photosItem.onClick = { this.takePhoto() }
        val mItem10 = CommunityMaterial.Icon3.cmd_map_marker_multiple
        // Built with a fresh JsonObject and the equipmentList from onCreate or the last fetch.
        // Tapping it runs ActionClickListener branch 3 with no view.
        val equipmentField = AddressesItem(
            mItem10,
            this.equipment,
            adapterContext,
            this,
            JsonObject()
        )
        equipmentField.interventions = this.equipmentList
        equipmentField.prepare()
        equipmentField.title = equipmentField.context.getString(2131821076)
        equipmentField.onClick = { ActionClickListener(this, 3).onClick(null) }
        val mItem1 = ShipmentItem(
            mItem5,
            this.equipment,
            adapterContext,
            this,
            this.equipmentJson
        )
        mItem1.prepare()
        mItem1.title = mItem1.context.getString(2131821175)
        val mItem9 = CommunityMaterial.Icon.cmd_calendar_text
        val mItem11 = DateEntryField(
            mItem9,
            this.equipment!!,
            adapterContext,
            this,
            this.equipmentJson!!
        )
        mItem11.prepare()
        mItem11.title = mItem11.context.getString(2131821135)
        // The row is handed the parent fragment manager as well as the record and buffer.
        mItem11.fragment = this.parentFragmentManager

        // These leasing rows stay null unless the record has a current leasing and the buffer has
        // no "location" key. Null rows are skipped when the list is assembled below.
        var leasingDateItem: DetailItem? = null
        var leasingDurationItem: DetailItem? = null
        var leasingCustomerItem: DetailItem? = null
        var leasingItem: DetailItem? = null
        var leasingDocumentItem: DetailItem? = null
        var mItem12: DetailItem? = null
        val location: DetailItem

        // Chooses the location row. A "location" key in the buffer forces LocationItem. Without
        // it, a LocalisationItem row is added, and the location row depends on the record:
        // currentLeasingId gives the leasing rows plus LeasingLocationItem; otherwise a warehouse
        // gives FloatingEquipmentItem; otherwise LocationItem. For example, a record with a
        // leasing and no buffered "location" gets LocalisationItem, four leasing rows,
        // LeasingCustomerItem and LeasingLocationItem.
        if (this.equipmentJson!!.has("location")) {
            location = LocationItem(
                this.equipment,
                adapterContext,
                this,
                this.equipmentJson
            )
        } else {
            val localisationItem = LocalisationItem(
                mItem5,
                this.equipment,
                adapterContext,
                this,
                this.equipmentJson
            )
            localisationItem.prepare()
            localisationItem.title = localisationItem.context.getString(2131821169)
            mItem12 = localisationItem
            val equipment4 = this.equipment!!
            if (equipment4.currentLeasingId != null) {
                val mItem13 = LeasingItem(
                    CommunityMaterial.Icon.cmd_book,
                    equipment4,
                    adapterContext,
                    this,
                    this.equipmentJson
                )
                mItem13.prepare()
                mItem13.title = mItem13.context.getString(2131821170)
                val mItem15 = LeasingDateItem(
                    mItem9,
                    this.equipment,
                    adapterContext,
                    this,
                    this.equipmentJson
                )
                mItem15.prepare()
                mItem15.title = mItem15.context.getString(2131820919)
                val mItem17 = LeasingDurationItem(
                    mItem9,
                    this.equipment,
                    adapterContext,
                    this,
                    this.equipmentJson
                )
                mItem17.prepare()
                mItem17.title = mItem17.context.getString(2131821588)
                val documentItem = LeasingDocumentItem(
                    CommunityMaterial.Icon.cmd_book,
                    this.equipment,
                    adapterContext,
                    this,
                    this.equipmentJson
                )
                documentItem.prepare()
                documentItem.title = documentItem.context.getString(2131821174)
                leasingCustomerItem = LeasingCustomerItem(
                    this.equipment,
                    adapterContext,
                    this,
                    this.equipmentJson
                )
                location = LeasingLocationItem(
                    this.equipment,
                    adapterContext,
                    this,
                    this.equipmentJson
                )
                leasingDocumentItem = documentItem
                leasingDurationItem = mItem17
                leasingItem = mItem13
                leasingDateItem = mItem15
            } else if (equipment4.warehouse != null) {
                val mItem25 = FloatingEquipmentItem(
                    mItem5,
                    equipment4,
                    adapterContext,
                    this,
                    this.equipmentJson
                )
                mItem25.prepare()
                mItem25.title = mItem25.context.getString(2131821173)
                location = mItem25
            } else {
                location = LocationItem(
                    equipment4,
                    adapterContext,
                    this,
                    this.equipmentJson
                )
            }
        }
        // The refreshing row appears only while a fetch is pending. Its label is tinted with a
        // colour resource.
        if (this.itemRefreshRequestTime != null) {
            val reportContent2 =  RegularDocumentField(
                CommunityMaterial.Icon2.cmd_information,
                this.equipment,
                adapterContext,
                this,
                this.equipmentJson
            )
            reportContent2.prepare()
            val itemContext = reportContent2.context
            reportContent2.title = itemContext.getString(2131821172)
            reportContent2.labelTint = ContextCompat.getColor(itemContext, 2131100269)
            if (reportContent2.hasContent()) {
                items.add(reportContent2)
            }
        }
        // Records whose upload failed get a PendingEditionsItem row. The record must have an
        // equipmentId, or the !! throws.
        if (EditionRequestDao
                .countFailed(
                    this.equipment!!.equipmentId!!
                ) > 0
        ) {
            val reportContent3 =  PendingEditionsItem(
                CommunityMaterial.Icon2.cmd_information,
                this.equipment,
                adapterContext,
                this,
                this.equipmentJson
            )
            reportContent3.prepare()
            reportContent3.title = adapterContext
                .getString(2131821141)
            reportContent3.labelTint = ContextCompat.getColor(reportContent3.context, 2131100269)
            if (reportContent3.hasContent()) {
                items.add(reportContent3)
            }
        }
        // Counts this record's edition requests still in the DIRTY state; any such request adds a
        // CountItem row.
        val countDirty =
            EditionRequestDao.countDirty(this.equipment!!.equipmentId!!)

        if (countDirty > 0) {
            val context3 = adapterContext
            // The row's colours come from theme attributes resolved against the context, so they
            // follow the current theme.
            val action = CountItem(
                CommunityMaterial.Icon2.cmd_information,
                Tools.getThemeColor(context3, fr.cytelix.solica.R.attr.text_color),
                this.equipment,
                context3,
                this,
                JsonObject()
            )
            action.prepare()
            action.title = context3
                .getString(2131821141)
            action.textColor = Tools.getThemeColor(context3, fr.cytelix.solica.R.attr.text_color)
            action.actionTextColor = Tools.getThemeColor(context3, fr.cytelix.solica.R.attr.text_color)
            action.labelTint = Tools.getThemeColor(context3, fr.cytelix.solica.R.attr.label_tint)
            action.onClick = { }
            if (action.hasContent()) {
                items.add(action)
            }
        }
        // Display order is set by this block, not by the construction order above: shipping
        // entity, attachments, barcode, leasing date and duration, shipment, leasing customer,
        // location, date, leasing, leasing document, localisation, photos, addresses.
        if (mItem7.hasContent()) {
            items.add(mItem7)
        }
        if (mItem2.hasContent()) {
            items.add(mItem2)
        }
        if (mItem4.hasContent()) {
            items.add(mItem4)
        }
        if (leasingDateItem != null && leasingDateItem.hasContent()) {
            items.add(leasingDateItem)
        }
        if (leasingDurationItem != null && leasingDurationItem.hasContent()) {
            items.add(leasingDurationItem)
        }
        if (mItem1.hasContent()) {
            items.add(mItem1)
        }
        if (leasingCustomerItem != null && leasingCustomerItem.hasContent()) {
            items.add(leasingCustomerItem)
        }
        if (location.hasContent()) {
            items.add(location)
        }
        if (mItem11.hasContent()) {
            items.add(mItem11)
        }
        if (leasingItem != null && leasingItem.hasContent()) {
            items.add(leasingItem)
        }
        if (leasingDocumentItem != null && leasingDocumentItem.hasContent()) {
            items.add(leasingDocumentItem)
        }
        if (mItem12 != null && mItem12.hasContent()) {
            items.add(mItem12)
        }
        if (photosItem.hasContent()) {
            items.add(photosItem)
        }
        if (equipmentField.hasContent()) {
            items.add(equipmentField)
        }

        // A new adapter replaces the previous one on each rebuild. Rows are not updated in place.
        this.adapter = SectionAdapter()
        val section3 = DetailSectionAdapter(null, items)

        section3.editMode = this.editMode
        this.adapter!!.add(section3)

        // The type section is null when the record has no type or the type is unknown locally. It
        // is also null when none of its custom fields has content. Any exception is logged and
        // only drops this section, so the rest of the list still shows.
        var typeSection: DetailSectionAdapter?
        try {
            if (TextUtils.isEmpty(this.equipment!!.equipmentType) ||
                EquipmentTypeDao.findByRemoteId(this.equipment!!.equipmentType!!) as EquipmentType? == null
            ) {
                typeSection = null
            } else {
                // Custom fields are found by the equipment's id with kind "EquipmentType". Each
                // field row gets a fresh JsonObject and mode 1, while the equipment's own fields
                // below get the edit buffer and mode 0.
                val customFields =
                    CustomFieldDao.findCustomFields(
                        this.equipment!!.equipmentId!!,
                        "EquipmentType"
                    )
                val arrayList2 = java.util.ArrayList<DetailItem>()
                for (field in customFields) {
                    val item = CustomFieldItem(
                        this.equipment!!,
                        requireActivity(),
                        this.parentFragmentManager,
                        this,
                        JsonObject(),
                        field as CustomField,
                        1
                    )
                    if (item.hasContent()) {
                        arrayList2.add(item)
                    }
                }
                if (arrayList2.size == 0) {
                    typeSection = null
                } else {
                    // The type is looked up a second time only to build the title: a fixed string,
                    // a space, then getType(). The title is null if the lookup returns nothing.
                    var equipmentType: EquipmentType? = null
                    if (!TextUtils.isEmpty(this.equipment!!.equipmentType)) {
                        equipmentType = EquipmentTypeDao
                            .findByRemoteId(this.equipment!!.equipmentType!!) as EquipmentType?
                    }
                    val title = if (equipmentType != null) {
                        this.getString(2131821218) + " " + equipmentType.getType()
                    } else {
                        null
                    }
                    typeSection = DetailSectionAdapter(title, arrayList2)
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logException(tracker, e)
            typeSection = null
        }
        if (typeSection != null) {
            typeSection.editMode = this.editMode
            this.adapter!!.add(typeSection)
        }

        // Same pattern for fields of kind "Equipment". The section is titled with a fixed string
        // followed by the equipment name, and is left out when empty or on error.
        var section: DetailSectionAdapter?
        try {
            val customFields2 =
                CustomFieldDao.findCustomFields(
                    this.equipment!!.equipmentId!!,
                    "Equipment"
                )
            val arrayList4 = java.util.ArrayList<DetailItem>()
            for (field in customFields2) {
                val  item =  CustomFieldItem(
                   this.equipment!!,
                    requireActivity(),
                    this.parentFragmentManager,
                    this,
                    this.equipmentJson!!,
                    field as CustomField,0
                )
                if (item.hasContent()) {
                    arrayList4.add(item)
                }
            }
            if (arrayList4.size != 0) {
                val title = this.getString(2131821219) + " " + this.equipment!!.name
                section = DetailSectionAdapter(title, arrayList4)

            } else {
                section = null
            }
        } catch (e2: Exception) {
            ErrorLogger.logException(tracker, e2)
            section = null
        }
        if (section!= null) {
            section.editMode = this.editMode
            this.adapter!!.add(section)
        }
        (this.binding.recycler as RecyclerView).adapter = this.adapter
    }

    /**
     * Picks the header image source. A local photo path wins. Otherwise the record's image URL,
     * built from the current user's base URL, is used. With no URL, the placeholder drawable is
     * set directly. Loading and errors show that same placeholder. It returns when the fragment is
     * detached, and needs the record and currentUser when no local path is set.
     */
    fun loadImage() {

        val nullableContext = this.context
        if (nullableContext == null) return

        // a photo taken locally takes precedence over the remote image
        if(!TextUtils.isEmpty(this.currentPhotoPath)){
            Glide.with(
                nullableContext
            ).load(this.currentPhotoPath).centerCrop().placeholder(2131230889)
                .error(2131230889).into(this.binding.image as ImageView)
        }else if (TextUtils.isEmpty(
                this.equipment!!.getImageUrl(
                    JobApplication.currentUser!!.baseUrl
                )
        )) {
            (this.binding.image as ImageView).setImageDrawable(
                ContextCompat.getDrawable(
                    nullableContext,
                    2131230889
                )
            )
        } else {
            Glide.with(
                nullableContext
            ).load(
                this.equipment!!.getImageUrl(
                    JobApplication.currentUser!!.baseUrl
                )
            ).centerCrop().placeholder(2131230889).error(2131230889)
                .into(this.binding.image as ImageView)
        }
    }

    /**
     * Refreshes the record from the server. A record marked deleted locally is never fetched,
     * while one missing locally still is. It sets the pending marker and posts a rebuild so the
     * refreshing row shows at once. A successful fetch replaces the record, reloads the
     * interventions, rebuilds and reloads the image. The edit buffer is built only if missing, so
     * pending edits survive. An error only clears the marker and rebuilds from the existing data.
     */
    fun fetchEquipment(){
        val equipment = EquipmentDao.instance.findEquipmentById( this.itemId!!)

        if(equipment!= null && equipment.isDeleted ) {
            return
        }

        // If stamping the marker fails, the error is logged and the fetch still runs, without the
        // refreshing row.
        try {
            this.itemRefreshRequestTime = q0_2.c(
                Calendar.getInstance().time
            )
        } catch (e: Exception) {
            ErrorLogger.logException(AnalyticsTracker,e)
        }
        this.refreshList()

        // The background lambda uses these values captured now. requireContext() here needs the
        // fragment to be attached when the fetch starts.
        val disposables = this.disposables
        val context = requireContext()
        val itemId = this.itemId
        // The API calls run on the io scheduler and the result is delivered on the main thread; the
        // equipment's interventions are stored first, as the success callback reads them.
        // Emitting a null result makes RxJava signal an error, so that case reaches the error
        // callback below.
        val source = ObservableOnSubscribe<Equipment> { emitter ->
            EquipmentIntervention.syncEquipmentInterventions(context, JobApplication.currentUser!!.company, itemId)
            emitter.onNext(Equipment.fetchById(context, JobApplication.currentUser!!.company, itemId)!!)
            emitter.onComplete()
        }
        val observable = Observable.create(source)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = observable.subscribe(
            { fetched ->
                this.itemRefreshRequestTime = null
                this.equipment = fetched
                if (this.equipmentJson == null) this.buildEquipmentJson()
                this.equipmentList = DatabaseQueries.findEquipmentInterventions(itemId)
                this.buildActions()
                this.loadImage()
            },
            {
                this.itemRefreshRequestTime = null
                this.buildActions()
            }
        )
        // Disposing in onPause drops the callbacks. The marker then stays set, which onResume uses
        // to restart the fetch.
        disposables.add(observer)
    }

    /**
     * On reattach with a view still bound, the image is reloaded, since loadImage does nothing
     * while no context is attached.
     */
    override fun onAttach(context: Context)  {
        super.onAttach(context)

        if(this::binding.isInitialized) {
           this.loadImage()
        }
    }

    /**
     * Runs before onCreateView. A missing "itemId" argument throws at the !!. The record may come
     * back null; onCreateView handles that case.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (arguments != null) {
            this.itemId = this.arguments?.getString("itemId", null)
            this.interventionId = this.arguments?.getString("interventionId",null)
        }
        this.equipment = EquipmentDao.instance.findEquipmentById(this.itemId!!)
        equipmentList = DatabaseQueries.findEquipmentInterventions(itemId)
    }

    /**
     * Called only after setHasOptionsMenu(true), which onCreateView sets only inside
     * EquipmentDetailActivity. Otherwise refreshMenu fills the fragment's own toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(2131623937, menu)
        setupMenu(menu)
    }

    /**
     * Each required view is looked up in turn, and the nested checks stop at the first null
     * result. missingId always holds the id of the view being looked up. When the chain stops
     * early, the exception at the end names that view.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val root = layoutInflater.inflate(2131558629, viewGroup, false)

        // id of the view being looked up, reported if it is missing
        var missingId = R.id.app_bar_equipment
        val app_bar_equipment = y_2.d(root, R.id.app_bar_equipment) as AppBarLayout?
        if (app_bar_equipment != null) {
            missingId = R.id.collapsing
            val collapsing = y_2.d(root, R.id.collapsing) as CollapsingToolbarLayout?
            if (collapsing != null) {
                // The root is used both as the binding root and as its coordinator layout.
                val context_container = root as CoordinatorLayout
                missingId = R.id.fab
                val fab = y_2.d(root, R.id.fab) as FloatingActionButton?
                if (fab != null) {
                    missingId = R.id.image
                    val image = y_2.d(root, R.id.image) as ImageView?
                    if (image != null) {
                        missingId = R.id.recycler
                        val mRecyclerView = y_2.d(root, R.id.recycler) as RecyclerView?
                        if (mRecyclerView != null) {
                            missingId = R.id.reset
                            val reset = y_2.d(root, R.id.reset) as TextView?
                            if (reset != null) {

                                missingId = R.id.toolbar
                                val toolbar = y_2.d(root, R.id.toolbar) as MaterialToolbar?
                                if (toolbar != null) {
                                    val mLayoutBinding = FormLayoutBinding(context_container, app_bar_equipment,
                                        collapsing, context_container, fab, image, mRecyclerView, reset, toolbar)
                                    this.binding = mLayoutBinding

                                    val t = AnalyticsTracker
                                    var equipmentHost: EquipmentHost? = null
                                    // Restores state after recreation. The record and
                                    // interventions are read again from the database, and a
                                    // restored marker is kept only under the updatedAt check.
                                    if (bundle != null) {
                                        this.currentPhotoPath = bundle.getString("mCurrentPhotoPath")
                                        this.equipment = EquipmentDao.instance.findEquipmentById( this.itemId!!)
                                        this.equipmentList = DatabaseQueries.findEquipmentInterventions(itemId)

                                        val requestTime = bundle.getString("itemRefreshRequestTime")
                                        this.itemRefreshRequestTime = requestTime

                                        val restored = this.equipment
                                        if (restored == null || requestTime == null || requestTime.compareTo(restored.updatedAt!!) >= 0) {
                                            this.itemRefreshRequestTime = null
                                        }
                                        // Edit mode survives only together with its saved buffer.
                                        // With no saved buffer, or one that fails to parse, a
                                        // fresh buffer is built and edit mode is forced off.
                                        this.editMode = bundle.getBoolean("editMode", false)
                                        try {
                                            val string = bundle.getString("equipmentJsonNew", null)
                                            if (string != null) {
                                                this.equipmentJson = N5_2.u(string).asJsonObject
                                            } else {
                                                this.buildEquipmentJson()
                                                this.editMode = false
                                            }
                                        } catch (e: Exception) {
                                            t.getInstance()
                                            AnalyticsTracker.logException(e)
                                            e.printStackTrace()
                                            this.buildEquipmentJson()
                                            this.editMode = false
                                        }
                                        this.interventionId = bundle.getString("interventionId", null)
                                    }
                                    mRecyclerView.layoutManager = LinearLayoutManager(
                                        this.context
                                    )
                                    // Inside EquipmentDetailActivity the fragment's toolbar
                                    // becomes the support action bar with an up arrow, and the
                                    // menu moves to onCreateOptionsMenu.
                                    if (this.getActivity() is EquipmentDetailActivity) {
                                        val activity =
                                            this.getActivity() as EquipmentDetailActivity
                                        activity.setSupportActionBar(toolbar)
                                        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(
                                            true
                                        )
                                        this.setHasOptionsMenu(true)
                                    }
                                    // A fresh buffer is built only on first creation; after
                                    // recreation the restored buffer, and the edits in it, are
                                    // kept.
                                    if (this.equipment != null) {
                                        if (bundle == null) {
                                            this.equipmentJson = this.buildEquipmentJson()
                                        }
                                        collapsing.title = this.equipment!!.name
                                        this.buildActions()
                                        this.loadImage()
                                        // The edit/save toggle (ActionClickListener branch 1):
                                        // a save checks the required fields first and leaves edit
                                        // mode once sent; the menu is redrawn to match.
                                        fab.setOnClickListener {
                                            ActionClickListener(this, 1).onClick(it)
                                            this.refreshMenu()
                                        }
                                        // Sets the FAB icon and tint to match the restored edit
                                        // mode before the FAB is shown.
                                        this.updateFab()
                                        // The FAB shows only for a record not marked deleted and a
                                        // user with the "edit-equipment" flag. The current user
                                        // must exist locally, or the !! throws.
                                        if (!this.equipment!!.isDeleted) {
                                            val user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)
                                            if (user!!.hasFlag(
                                                        "edit-equipment"
                                                    )
                                            ) {
                                                fab.show()
                                            } else {
                                                fab.hide()
                                            }
                                        } else {
                                            fab.hide()
                                        }
                                    } else {
                                        t.getInstance()
                                        AnalyticsTracker.logMessage(
                                            "cannot get equipmentItem for id " + this.itemId
                                        )
                                        val parent = this.parentFragment
                                        if (parent is EquipmentHost) {
                                            equipmentHost = parent
                                        } else if (this.activity is EquipmentHost) {
                                            equipmentHost =
                                                this.activity as EquipmentHost?
                                        }
                                        if (equipmentHost != null) {
                                            t0_2.t(
                                                this.binding.root,
                                                2131821142, -1
                                            )
                                            this.activity?.finish()
                                        }
                                    }
                                    // The server fetch starts only when s0_2.o returns true for
                                    // the context.
                                    if (s0_2.o(
                                            this.context
                                        )
                                    ) {
                                        this.fetchEquipment()
                                    }
                                    refreshMenu()
                                    return this.binding.root
                                }
                            }

                        }
                    }

                }
            }
        }


        // Reached only when one of the required views was not found.
        val name = root.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $name")
    }

    override fun showMessage(text: String?){

    }

    /**
     * Rows call this through DialogHost; it rebuilds the list the same way as the event bus
     * listener.
     */
    override fun reload() = refreshList()

    /**
     * Posting to the recycler defers the rebuild until the view's message queue reaches it, on the
     * main thread. So event bus callbacks and the start of a fetch can call it from anywhere.
     * binding must already be set.
     */
    fun refreshList() {

        (this.binding.recycler as RecyclerView).post {
            buildActions()
        }
    }

    /**
     * The buffer is saved as a JSON string only when present. Its absence makes onCreateView build
     * a fresh one and turn edit mode off.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putString("mCurrentPhotoPath", this.currentPhotoPath)
        bundle.putString("itemRefreshRequestTime", this.itemRefreshRequestTime)
        if (this.equipmentJson != null) {
            bundle.putString("equipmentJsonNew", this.equipmentJson!!.toString())
        }
        bundle.putBoolean("editMode", this.editMode)
        bundle.putString("interventionId", this.interventionId)
    }

    /**
     * A disposed container means onPause ran. It is replaced before a fetch that was cut off is
     * restarted. The listener is registered on every resume, balancing the unregister in onPause.
     */
    override fun onResume() {
        super.onResume()

        if(disposables.isDisposed){
            disposables = CompositeDisposable()
            // A fetch dropped by onPause left its marker set; it is started again here.
            if (this.itemRefreshRequestTime != null) this.fetchEquipment()
        }

        EventBus.instance.bus
            .register( this.refreshListener)
    }

    /**
     * The listener is unregistered and the fetch cancelled before the fragment leaves the
     * foreground, so no rebuild runs while paused. Open dialogs are dismissed so none is left
     * showing after the pause.
     */
    override fun onPause() {
        EventBus.instance.bus
            .unregister(this.refreshListener)
        this.disposables.dispose()

        for (dialog in this.dialogs) {
            dialog?.let {
                if(it.isShowing){
                    dialog.dismiss()
                }
            }
        }

        super.onPause()
    }

    override fun addDialog(dialog: Dialog?) {
    }

    /**
     * Does nothing when detached. It picks the FAB icon and tint from editMode: one drawable and
     * colour resource while editing, another drawable with a theme colour otherwise.
     */
    fun updateFab(){
        if(this.getActivity() != null){
            if (this.editMode) {
                (this.binding.fab as FloatingActionButton).setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(), 2131230841
                    )
                )
                (this.binding.fab as FloatingActionButton).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), 2131099899))
            } else {
                (this.binding.fab as FloatingActionButton).setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(), 2131230987
                    )
                )
                (this.binding.fab as FloatingActionButton).backgroundTintList =
                    ColorStateList.valueOf(Tools.getThemeColor(this.requireContext(), fr.cytelix.solica.R.attr.attr_equipment_detail_fragment))
            }
        }
    }

    /**
     * Replaces the edit buffer with a new object, discarding any pending edits, and also returns
     * it. For example, equipmentId "E1" and interventionId "42" give
     * {"equipment_id":"E1","linkedData":{"soli":{"intervention":"42"}}}. Empty ids are left out.
     * On an exception a new empty object is returned and not stored.
     */
    fun buildEquipmentJson(): JsonObject{
        try {
            this.equipmentJson = JsonObject()
            if (this.equipment != null && !TextUtils.isEmpty(
                    this.equipment!!.equipmentId
                )
            ) {
                this.equipmentJson!!.addProperty(
                    "equipment_id",
                    this.equipment!!.equipmentId
                )
            }
            if (!TextUtils.isEmpty(this.interventionId)) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("intervention", this.interventionId)
                val jsonObject2 = JsonObject()
                jsonObject2.add("soli", jsonObject)
                this.equipmentJson!!.add("linkedData", jsonObject2)
            }
            return this.equipmentJson!!
        } catch (e: Exception) {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
            e.printStackTrace()

            return JsonObject()
        }
    }

    /**
     * Does nothing when no activity handles the image-capture intent. The file path is stored
     * before launching so the result callback can load it. If the file cannot be created, the
     * error is logged and t0_2.x is handed a lambda that calls takePhoto again.
     */
    fun takePhoto() {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            var createImageFile: File? = null
            try {
                createImageFile = EquipmentPhoto.createImageFile(requireContext())
                this.currentPhotoPath = createImageFile!!.absolutePath
            } catch (e: IOException) {
                AnalyticsTracker.getInstance()
                AnalyticsTracker.logException(e)
                e.printStackTrace()
                t0_2.x(
                    this.binding.coordinator as CoordinatorLayout,
                    2131822001,
                    2131821832
                ) { takePhoto() }
            }
            if (createImageFile != null) {
                // The camera app gets a FileProvider content URI for the file. The authority is
                // the package name plus ".fileProvider", and it must match the provider declared
                // in the manifest.
                val uriForFile = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName + ".fileProvider",
                    createImageFile
                )
                photoLauncher.launch(uriForFile)
            }
        }
    }

    companion object {
        @JvmField
        val defaultFlags = 0

        /**
         * Queues the current edits for upload. A non-empty photo path is first saved as a DIRTY
         * EquipmentPhoto, so its mobileId can be stored on the request. The buffer, with
         * equipment_id written again, becomes the request body. Both are saved locally before the
         * upload is queued for the user's company and this equipment. The fragment's record and
         * buffer must be non-null.
         */
        @JvmStatic
        fun saveEdition(equipmentDetailFragment: EquipmentDetailFragment) {
            var fieldValue: EquipmentPhoto? = null

            if (!TextUtils.isEmpty(equipmentDetailFragment.currentPhotoPath)) {
                fieldValue = EquipmentPhoto()
                fieldValue.mobileId =
                    s0_2.m(equipmentDetailFragment.currentPhotoPath)
                fieldValue.filePath = equipmentDetailFragment.currentPhotoPath
                fieldValue.equipmentId = equipmentDetailFragment.equipment!!.equipmentId
                fieldValue.status = RecordStatus.DIRTY
                EquipmentPhotoDao.saveRecord(fieldValue)
            }
            val editionRequest = EditionRequest()
            try {
                equipmentDetailFragment.equipmentJson!!.addProperty(
                    "equipment_id",
                    equipmentDetailFragment.equipment!!.equipmentId
                )
            } catch (e: java.lang.Exception) {
                ErrorLogger.logException(
                    AnalyticsTracker,
                    e
                )
            }
            // createdAt holds the request body, wrapping the edit buffer as it stands at this
            // point.
            val createdAt = JsonValue(equipmentDetailFragment.equipmentJson!!)
            editionRequest.requestJson = createdAt
            editionRequest.equipmentId = equipmentDetailFragment.equipment!!.equipmentId
            editionRequest.status = RecordStatus.DIRTY
            if (fieldValue != null) {
                editionRequest.photoMobileId = fieldValue.mobileId
            } else {
                editionRequest.photoMobileId = null
            }
            EditionRequestDao.saveRecord(editionRequest)
            JobApplication.instance.appManager.enqueueUploadRequest(
                JobApplication.currentUser!!.company,
                equipmentDetailFragment.equipment!!.equipmentId
            )
        }

    }

    /**
     * Each menu id must exist in the inflated menu, since findItem results are used without null
     * checks. Visibility follows the state: the camera item shows only while editing; refresh
     * needs view mode and a record not marked deleted. Scan is always shown. Direction needs view
     * mode and a user with the SOLI module and the "on-call" flag. Each listener returns true to
     * consume the click.
     */
    fun setupMenu(menu: Menu) {
        val menuItem: MenuItem = menu.findItem(R.id.action_camera)
        menuItem.setVisible(this.editMode)
        menuItem.setIcon(
            TintedIconDrawable(
                this.activity, CommunityMaterial.Icon.cmd_camera,
                true
            )
        )
        menuItem.setOnMenuItemClickListener {
            takePhoto()
            true
        }
        val menuItem2: MenuItem = menu.findItem(R.id.action_refresh)
        menuItem2.setVisible(!this.editMode && this.equipment != null && !this.equipment!!.isDeleted)
        menuItem2.setIcon(
            TintedIconDrawable(
                this.activity,
                CommunityMaterial.Icon3.cmd_refresh,
                true
            )
        )
        menuItem2.setOnMenuItemClickListener {
            fetchEquipment()
            true
        }
        val qrScan: MenuItem = menu.findItem(R.id.action_scan)
        qrScan.setVisible(true)
        qrScan.setIcon(
            TintedIconDrawable(
                this.activity,
                CommunityMaterial.Icon3.cmd_qrcode_scan,
                true
            )
        )
        qrScan.setOnMenuItemClickListener {
            true
        }
        val direction: MenuItem = menu.findItem(R.id.action_direction)
        val user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)
        direction.setVisible(!this.editMode && user != null && UserPermissions.hasAppModule(user, AppModule.SOLI) && user.hasFlag(
            "on-call"
        ))
        direction.setIcon(
            TintedIconDrawable(
                this.activity,
                CommunityMaterial.Icon3.cmd_map_marker_multiple,
                true
            )
        )
        direction.setOnMenuItemClickListener {
            true
        }
    }

}
