package fr.cytelix.solica.interventions.aled

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.ui.ListenerHost
import app.ui.binding.ActivityTaskBinding
import app.dao.DatabaseQueries
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import fr.cytelix.solica.R
import fr.cytelix.solica.model.AledStatus
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.model.AledTicket
import fr.cytelix.solica.model.dao.AledStatusDao
import fr.cytelix.solica.model.dao.AledTaskDao
import fr.cytelix.solica.model.dao.AledTicketDao
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.helpers.UserPermissions
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.worker.UploadAledTaskWorker
import fr.cytelix.utils.UploadState
import dialogs.AlertDialogBuilder
import kotlinx.coroutines.y_2
import java.util.EnumSet

/**
 * L'activité permettant de créer ou modifier une tâche Aled.
 */
class TaskActivity : ListenerHost() {

    companion object {
        /**
         * Position 0 of the dropdown, which is the "no status" placeholder.
         */
        const val NO_SELECTION = 0
    }

    private lateinit var binding: ActivityTaskBinding

    private var taskId: Long? = null
    lateinit var orderId: String
    var interventionId: String? = null
    private lateinit var statuses: ArrayList<AledStatus>
    var selectedStatusPosition: Int = NO_SELECTION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Récupère l'utilisateur connecté
        val currentUser = JobApplication.currentUser
        val user = currentUser?.let { DatabaseQueries.findUserForCurrentUser(it) }
        // Si l'utilisateur n'est pas connecté, ou si l'utilisateur a été supprimé...
        if (user == null) {
            // The return is required because the code below dereferences user. finish() alone does
            // not stop onCreate.
            finish()
            return
        }

        // Récupère l'ordre associé.
        orderId = intent.getStringExtra("orderId") ?: run {
            // An order id is required, since both ticket lookup and upload use it.
            finish()
            return
        }

        // Récupère l'identifiant de la tâche, si elle existe.
        val id = intent.getLongExtra("taskId", -1L)
        // The -1 default stands for "no id passed". Any id from 0 upward is treated as an existing
        // task, which switches the screen to update mode.
        taskId = if (id > -1L) id else null
        // Récupère l'identifiant de l'intervention associée.
        interventionId = intent.getStringExtra("interventionId")

        // Initialise le binding.
        val view = layoutInflater.inflate(2131558428, null, false)
        // Récupère une vue obligatoire de la mise en page, ou échoue si elle est absente.
        fun findRequiredView(viewId: Int): View =
            y_2.d(view, viewId)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(viewId))
        val appBarLayout = findRequiredView(2131361912) as AppBarLayout
        val statusList = findRequiredView(2131361943) as MaterialAutoCompleteTextView
        val validateFormButton = findRequiredView(2131362012) as MaterialButton
        // The root view is the CoordinatorLayout. It is passed to the binding both as root and as
        // the coordinator.
        val coordinatorLayout = view as CoordinatorLayout
        val descriptionEditText = findRequiredView(2131362169) as TextInputEditText
        val labelEditText = findRequiredView(2131362179) as TextInputEditText
        val priceEditText = findRequiredView(2131362190) as TextInputEditText
        val completedSwitch = findRequiredView(2131362725) as SwitchMaterial
        val descriptionInputLayout = findRequiredView(2131362790) as TextInputLayout
        val labelInputLayout = findRequiredView(2131362805) as TextInputLayout
        val textInputLayoutPrice = findRequiredView(2131362819) as TextInputLayout
        val statusInputLayout = findRequiredView(2131362833) as TextInputLayout
        val toolbar = findRequiredView(2131362998) as MaterialToolbar
        binding = ActivityTaskBinding(
            coordinatorLayout, appBarLayout, statusList, validateFormButton, coordinatorLayout,
            descriptionEditText, labelEditText, priceEditText, completedSwitch,
            descriptionInputLayout, labelInputLayout, textInputLayoutPrice, statusInputLayout,
            toolbar, 0
        )
        setContentView(binding.root)

        // Initialise la toolbar.
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Mise en place de la liste déroulante (non-éditable)
        // Récupère les statuts associés à l'utilisateur.
        statuses = AledStatusDao.getByUserId(user.id)
            // Exclut les statuts supprimés ou archivés.
            .filterTo(ArrayList<AledStatus>()) { !it.deleted && !it.archived }
        // Génère les entrés du dropdown.
        val dropdownReferences = ArrayList<String>().apply {
            // Index 0 is a placeholder meaning "no status", so every real status sits one position
            // after its index in statuses. NO_SELECTION (0) therefore selects the placeholder.
            add(0, getString(R.string.aledTaskNoState))
            val statusLabels = statuses.map { it.label ?: "" }
            addAll(statusLabels)
        }
        // Construit la liste déroulante.
        (binding.statusList as MaterialAutoCompleteTextView).setAdapter(
            ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, dropdownReferences.toTypedArray())
        )

        // Masque le champ "Prix" si la tâche ne doit pas être chiffrée.
        (binding.textInputLayoutPrice as TextInputLayout).visibility =
            if (UserPermissions.isPriceHidden(user)) View.GONE
            else View.VISIBLE

        // Bouton de validation du formulaire.
        (binding.validateFormButton as MaterialButton).setOnClickListener { onClickSubmit() }

        // The title depends only on whether a task id was passed, even if that task is later not
        // found.
        if (taskId == null) { // Si aucune tâche n'a été passée en paramètre → c'est une création.
            supportActionBar?.setTitle(getString(R.string.title_act_manage_task_creation))
        }
        else { // Sinon, c'est une modification
            supportActionBar?.setTitle(getString(R.string.title_act_manage_task_update))
        }

        // The task is loaded from the database only on a fresh start. After a restore, only the
        // saved dropdown position is reapplied here, so a restored selection is not overwritten by
        // the stored task.
        if (savedInstanceState != null) { // Si la méthode est appelée après une rotation de l'écran...
                                          // Récupère l'état sauvegardé.
            selectedStatusPosition = savedInstanceState.getInt("selectedStatusPosition")
        }
        else {
            if (taskId != null) { // Si c'est une modification.
                // Récupère les informations de la tâche.
                val task = AledTaskDao.getById(taskId!!)
                if (task != null) {
                    (binding.labelEditText as TextInputEditText).setText(task.label)
                    (binding.descriptionEditText as TextInputEditText).setText(task.description)
                    (binding.priceEditText as TextInputEditText).setText(task.price?.toString())
                    (binding.completedSwitch as SwitchMaterial).isChecked = task.completed
                    // Récupère l'index du label du statut sélectionné.
                    if (task.statusId != null) {
                        // Only statuses that are neither deleted nor archived are listed. A task
                        // whose status was filtered out opens with the placeholder, and saving it
                        // sends a null status.
                        val index: Int = statuses.indexOfFirst { it.statusId == task.statusId }
                        if (index > -1) {
                            // Si le statut a bien été trouvé ici, sélectionne-le.
                            // (l'indice récupéré est +1, puisque le premier item de la liste n'est qu'un label fictif).
                            selectedStatusPosition = index + 1
                        }
                    }
                }
            }
        }

        // Sélection d'un statut dans la liste.
        (binding.statusList as MaterialAutoCompleteTextView).setText(dropdownReferences[selectedStatusPosition], false)
        (binding.statusList as MaterialAutoCompleteTextView).setOnItemClickListener { _, _, position, _ ->
            // Retient le statut sélectionné.
            selectedStatusPosition = position
        }
    }

    /**
     * Sauvegarde l'état du formulaire.
     * [outState] : Le bundle permettant de sauvegarder l'état de l'instance en mémoire.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Sauvegarde l'état du formulaire.
        outState.putInt("selectedStatusPosition", selectedStatusPosition)
    }

    /** Gère l'appui sur le bouton de validation du formulaire. */
    fun onClickSubmit() {
        // With no logged-in user, the click is ignored without feedback.
        val currentUser = JobApplication.currentUser ?: return
        val title: String? = (binding.labelEditText as TextInputEditText).text?.toString()?.takeIf { it.isNotBlank() }
        // Any position below 1 means no status. Otherwise position 3, for example, maps to
        // statuses[2].
        val statusId: String? =
            if (selectedStatusPosition < 1) null
            // Le statut sélectionné est décalé de +1 par rapport à son indice dans le tableau des statuts,
            // car le premier item de la liste déroulante est un label fictif indiquant qu'aucun statut n'est renseigné.
            else statuses[selectedStatusPosition - 1].statusId
        val description: String? = (binding.descriptionEditText as TextInputEditText).text?.toString()?.takeIf { it.isNotBlank() }
        // A decimal comma reads as a point. A price that still fails to parse is logged and becomes
        // null, like an empty field. When the field is visible, that null is written to price2.
        val price: Double? =
            try {
                (binding.priceEditText as TextInputEditText).text?.toString()?.takeIf { it.isNotBlank() }?.replace(',', '.')?.toDouble()
            } catch (ex: Exception) {
                ErrorLogger.logError(AnalyticsTracker, ex)
                null
            }
        val isCompleted = (binding.completedSwitch as SwitchMaterial).isChecked

        // Si l'intitulé ("Label") n'a pas été renseigné...
        // (Ce champ est obligatoire)
        if (title == null) {
            // Met à jour l'affichage des éléments du formulaire.
            (binding.labelInputLayout as TextInputLayout).error = getString(R.string.requires_label)
            return
        }
        else (binding.labelInputLayout as TextInputLayout).error = null

        // Valide la tâche.
        val next: () -> Unit = {
            // Déclare l'ensemble des champs susceptibles d'être mis à jour...
            val updatedFields: EnumSet<UploadAledTaskWorker.Field> =
                EnumSet.allOf(UploadAledTaskWorker.Field::class.java)
            if ((binding.textInputLayoutPrice as TextInputLayout).visibility != View.VISIBLE) {
                // When the price field is hidden, PRICE is left out of the uploaded fields and
                // price2 is never assigned below, so the stored price is kept unchanged.
                updatedFields.remove(UploadAledTaskWorker.Field.PRICE)
            }

            if (taskId == null) { // C'est une création.
                // If the logged-in login no longer resolves to a user, the click does nothing and
                // the form stays open.
                val user = DatabaseQueries.findUserForCurrentUser(currentUser)
                if (user != null) {
                    // Enregistre le ticket correspondant, s'il n'existe pas déjà.
                    val userTicket = AledTicketDao.findByOrderAndUser(orderId, currentUser.id)
                        .find { it.origin == "solitech-mobile" && it.ownerId == user.userId } ?: run {
                            val newTicket = AledTicket()
                            newTicket.label = getString(R.string.aled_ticket_label, user.fullName)
                            newTicket.userId = user.id
                            newTicket.origin = "solitech-mobile"
                            newTicket.ownerId = user.userId
                            newTicket.uploadState = UploadState.UPLOADING
                            // The save must come before linkToOrder, which reads the id the save
                            // assigns. The !! throws if no id was set.
                            AledTicketDao.save(newTicket)
                            AledTicketDao.linkToOrder(
                                N5_2.m(newTicket.id!!),
                                orderId,
                                user.id,
                            )
                            AnalyticsTracker.getInstance().logEvent("aledCreateTicket", null)
                            return@run newTicket
                        }

                    val ticketId = userTicket.id
                    // With no ticket id, nothing is saved and the activity stays open.
                    if (ticketId != null) {
                        // Crée une nouvelle tâche...

                        val task = AledTask(ticketId)
                        task.label = title
                        task.description = description
                        if ((binding.textInputLayoutPrice as TextInputLayout).visibility == View.VISIBLE) {
                            task.price = price
                        }
                        task.statusId = statusId
                        task.completed = isCompleted
                        task.ownerId = user.userId
                        task.uploadState = UploadState.UPLOADING
                        // Enregistre la tâche en base de données...
                        AledTaskDao.save(task)
                        // Puis enqueue une tâche d'upload sur le réseau.
                        JobApplication.instance.appManager.enqueueUploadAledTask(currentUser.company, task, updatedFields, interventionId, orderId)

                        AnalyticsTracker.getInstance().logEvent("aledCreateTask", null)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
            else {
                // Récupère la tâche existante.
                val task = AledTaskDao.getById(taskId!!)
                // A task that no longer exists is skipped, but the activity still finishes with
                // RESULT_OK.
                if (task != null) {
                    task.label = title
                    task.description = description
                    if ((binding.textInputLayoutPrice as TextInputLayout).visibility == View.VISIBLE) {
                        task.price = price
                    }
                    task.statusId = statusId
                    task.completed = isCompleted
                    task.uploadState = UploadState.UPLOADING
                    // Enregistre la tâche en base de données...
                    AledTaskDao.save(task)
                    // Puis enqueue une tâche d'upload sur le réseau.
                    JobApplication.instance.appManager.enqueueUploadAledTask(currentUser.company, task, updatedFields, interventionId, orderId)

                    AnalyticsTracker.getInstance().logEvent("aledUpdateTask", null)
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        // Si la tâche était déjà complétée, est-ce qu'on veut la marquer comme non-complétée ?
        if (taskId != null && AledTaskDao.getById(taskId!!)?.completed == true && !isCompleted) {
            // Informe d'abord l'utilisateur de la conséquence de ses actions.
            AlertDialogBuilder(this, 0).apply {
                setTitle(R.string.dialog_uncompleted_aled_task_title)
                setMessage(R.string.dialog_uncompleted_aled_task_message)
                setPositiveButton(R.string.action_confirm) { _, _ -> next() }
                setNegativeButton(R.string.action_cancel, null)
                show()
            }
            // Returning here means next runs only on confirm. Cancel leaves the form open and
            // unsaved.
            return
        }

        next()
    }

    /**
     * Gère la création du menu.
     * [menu] : Le menu principal devant être initialisé.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        menu.add(Menu.NONE, R.id.menuitem_delete_aled_task, 1, R.string.MENUITEM_DELETE)
            .setIcon(
                IconicsDrawable(this, CommunityMaterial.Icon.cmd_delete).apply {
                    // Taille, marge et couleur de l'icône.
                    N5_2.A(this, 28)
                    N5_2.z(this, 4)
                    t0_2.q(this, Tools.getThemeColor(this@TaskActivity, R.attr.colorOnPrimary))
                }
            )
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return true
    }

    /**
     * Gère les actions des éléments du menu.
     * [item] : L'un des items du menu.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Routing the up arrow through the back dispatcher gives it the same handling as the
            // system back action.
            android.R.id.home -> {
                // Quitte l'activité.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            R.id.menuitem_delete_aled_task -> {
                // The delete item is added in create mode too. There it returns false and does
                // nothing.
                if (taskId != null) {
                    AlertDialogBuilder(this, R.style.Dialog_Delete).apply {
                        setTitle(R.string.dialog_delete_aled_task_title)
                        setMessage(R.string.dialog_delete_aled_task_message)
                        // Supprime la tâche si l'utilisateur a confirmé son choix.
                        setPositiveButton(R.string.action_confirm) { _, _ ->
                            // Récupère l'utilisateur connecté.
                            val currentUser = JobApplication.currentUser ?: return@setPositiveButton
                            // Récupère la tâche dans la base de données.
                            val task = AledTaskDao.getById(taskId!!) ?: return@setPositiveButton
                            // Marque la tâche en 'supprimée'.
                            task.deleted = true
                            task.uploadState = UploadState.UPLOADING
                            // Enregistre la tâche en base de données...
                            AledTaskDao.save(task)
                            // Only the DELETED field is uploaded, and no intervention or order id
                            // is passed for a delete.
                            JobApplication.instance.appManager.enqueueUploadAledTask(currentUser.company, task, EnumSet.of(UploadAledTaskWorker.Field.DELETED), null, null)

                            AnalyticsTracker.getInstance().logEvent("aledDeleteTask", null)

                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        setNegativeButton(R.string.action_cancel, null)
                        show()
                    }
                    true
                }
                else false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
