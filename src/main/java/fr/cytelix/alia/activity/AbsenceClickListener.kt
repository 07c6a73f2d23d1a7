package fr.cytelix.alia.activity

import app.dao2.AbsenceDao
import app.badge.AnalyticsTracker
import android.view.View
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.gson.JsonPrimitive
import dialogs.AlertDialogBuilder
import app.compat.ErrorLogger
import fr.cytelix.solica.utils.jobs.JobApplication
import app.dao.DatabaseQueries
import java.util.Calendar
import fr.cytelix.alia.R

/**
 * mode 0 saves, 1 accepts, 2 refuses, 3 cancels, any other value deletes. Each branch disables its
 * button first so the action cannot start twice.
 */
class AbsenceClickListener(val activity: AbsenceActivity, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(mode) {
            0 -> with(activity) {
                binding.buttonSave.isEnabled = false

                val callback = AbsenceCallback(this, 5)
                if(!readOnly) {
                    callback.onComplete()
                    return@with
                }

                val currentUser = JobApplication.currentUser ?: return@with
                val employeeId = this.employeeId ?: return@with

                // Récupération de la valeur du type de génération d'absence
                val absenceRequestType = if (selectedTypePosition < 0) {
                    null
                } else {
                    // Any position other than 0 or 1 gives an empty string, which the empty check
                    // below rejects like no selection.
                    when (selectedTypePosition) {
                        0 -> "planned"
                        1 -> "unplanned"
                        else -> ""
                    }
                }

                // Récupération de l'id de la raison de l'absence
                val absenceTypeId = if (selectedAbsenceTypePosition < 0) {
                    null
                } else {
                    absenceTypesAdapter.getItem(selectedAbsenceTypePosition) as String
                }

                // Récupération de la durée
                var duration: Double = 0.0

                // If reading the days field throws, the error is reported and duration stays 0.0.
                try {
                    t0_2.j(binding.editTextDays)?.let { duration = it }
                } catch (e: Exception) {
                    ErrorLogger.log(AnalyticsTracker, e)
                }

                // Récupération du commentaire
                val comment = binding.editTextComment.text.toString().trim()

                // Test des parties bloquantes
                var error = false
                if(absenceRequestType.isNullOrEmpty()) {
                    binding.textInputLayoutRequestType.error = getString(R.string.erreur_champ_vide)
                    error = true
                } else {
                    binding.textInputLayoutRequestType.error = null
                }

                if(absenceTypeId.isNullOrEmpty()) {
                    binding.textInputLayoutAbsenceType.error = getString(R.string.erreur_champ_vide)
                    error = true
                } else {
                    binding.textInputLayoutAbsenceType.error = null
                }

                if(startDate == null) {
                    binding.textInputLayoutStartDate.error = getString(R.string.erreur_champ_vide)
                    error = true
                } else {
                    binding.textInputLayoutStartDate.error = null
                }

                // A missing end date does not set error. Submission still cannot happen, because
                // the whole submit path sits in the else branch.
                if(endDate == null) {
                    binding.textInputLayoutEndDate.error = getString(R.string.erreur_champ_vide)
                } else {
                    binding.textInputLayoutEndDate.error = null

                    if(!error) {
                        // The start must be strictly before the end, so two equal instants are
                        // rejected.
                        val isValid = startDate?.let { startDate ->
                            endDate?.let { endDate ->
                                val startCalendar = Calendar.getInstance().apply { time = startDate }
                                val endCalendar = Calendar.getInstance().apply { time = endDate }
                                startCalendar.before(endCalendar)
                            }
                        } ?: false

                        if(!isValid) {
                            t0_2.t(binding.root, R.string.absence_dates_invalid, -1)
                            callback.onComplete()
                            return@with
                        }

                        // Validation d'un chevauchement potentiel de deux absences
                        val overlapping = AbsenceDao.findOverlapping(employeeId, startDate!!, endDate!!, absenceId)
                        if(overlapping.isNotEmpty()) {
                            // The plural form follows the number of overlapping absences found.
                            t0_2.u(
                                binding.root,
                                resources.getQuantityString(
                                    R.plurals.absence_overlapping,
                                    overlapping.size,
                                    overlapping.size
                                ),
                                -1
                            )
                            callback.onComplete()
                            return@with
                        }

                        val runnable = AbsenceSubmitRunnable(
                            activity = this,
                            currentUser = currentUser,
                            employeeId = employeeId,
                            type = absenceRequestType,
                            reason = absenceTypeId,
                            duration = duration,
                            comment = comment,
                            submitListener = callback
                        )

                        // Si c'est une absence planifiée, on contrôle le délai d'anticipation
                        val needDelayCheck = "planned" == absenceRequestType
                        // The user is only looked up for planned requests.
                        val user = if (needDelayCheck) DatabaseQueries.findUserForCurrentUser(currentUser) else null
                        // A missing absenceDelay, or one that is not a JsonPrimitive value, gives null, and
                        // the notice check is skipped.
                        val delay = user?.aliaCompanySettings?.let { parameters ->
                            (parameters.jsonElement.asJsonObject.get("absenceDelay") as? JsonPrimitive)?.asInt
                        }?.toInt()

                        if(needDelayCheck && delay != null) {
                            // Calcul de l'intervale
                            val startDay = Calendar.getInstance()
                            startDay.time = startDate!!
                            val minimumDay = Calendar.getInstance()
                            // Example: with delay 3 on the 10th at 09:00, minimumDay is the 13th
                            // at 09:00. A start on the 13th at 00:00 is earlier, so the warning is
                            // shown.
                            minimumDay.add(Calendar.DAY_OF_YEAR, delay)

                            // Si l'interval est inférieur aux jours d'anticipation, on affiche un dialog
                            if(minimumDay.after(startDay)) {
                                val builder = AlertDialogBuilder(this, 0)
                                builder.setMessage(resources.getQuantityString(R.plurals.absences_request_late, delay, delay))
                                // Continue submits anyway. Modify and cancelling the dialog only
                                // re-enable the save button through callback.
                                builder.setPositiveButton(R.string.absence_continue, RunnableClickListener(runnable, 0))
                                builder.setNegativeButton(R.string.modify, RangeDialogClickListener(0, callback))
                                builder.setOnCancel(SubmitCancelListener(callback))
                                builder.show()

                                // Submission waits for the user's choice in the dialog.
                                return@with
                            }
                        }

                        runnable.run()
                        return@with
                    }
                }

                // Reached when a blocking field is empty or the end date is missing. It re-enables
                // the save button.
                callback.onComplete()
            }
            1 -> with(activity) {
                binding.buttonAccept.isEnabled = false

                // Callback mode 1 re-enables Accept, matching the button disabled above.
                val callback = AbsenceCallback(this, 1)
                absenceId?.let { absenceId ->
                    AbsenceDialogs.askAcceptAbsence(this, absenceId.toLong(), callback, AbsenceActionRunnable(this, 0))
                }
            }
            2 -> with(activity) {
                binding.buttonRefuse.isEnabled = false

                // Callback mode 4 re-enables Refuse, matching the button disabled above.
                val callback = AbsenceCallback(this, 4)
                absenceId?.let { absenceId ->
                    AbsenceDialogs.askRefuseAbsence(this, absenceId.toLong(), callback, AbsenceActionRunnable(this, 3))
                }
            }
            3 -> with(activity) {
                binding.buttonCancel.isEnabled = false

                val callback = AbsenceCallback(this, 2)
                absenceId?.let { absenceId ->
                    if(AbsenceDao.findById(absenceId.toLong()) != null) {
                        JobApplication.currentUser?.let {
                            callback.onComplete()
                        }
                    }
                }
            }
            else -> with(activity) {
                binding.buttonDelete.isEnabled = false

                // Suppression de l'absence
                val callback = AbsenceCallback(this, 3)
                absenceId?.let { absenceId ->
                    AbsenceDialogs.askDeleteAbsence(this, absenceId.toLong(), callback, AbsenceActionRunnable(this, 2))
                }
            }
        }
    }
}
