/*
 * Shows one special request read from the local database by the Long "id" extra. It displays the
 * question, who created it and when, and an upload status card. When the request has been
 * answered, it also shows the answer with its author and time. onCreate builds the
 * VariantLayoutBinding view by view and then calls showRequest, which does all the data work once.
 * A missing request finishes the screen, a missing view throws, and a RequestUpdateListener sits
 * on the EventBus only between onStart and onStop.
 */
package fr.cytelix.solica.controller.intervention.specialRequest

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import app.dao.DatabaseQueries
import app.icons.IconBitmaps
import app.ui.ListenerHost
import app.ui.binding.VariantLayoutBinding
import events.EventBus
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.solica.R
import fr.cytelix.solica.model.SpecialRequest
import kotlinx.coroutines.y_2
import requests.RequestUpdateListener
import upload.StateIconFactory
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Classe SpecialRequestActivity
 */
class SpecialRequestActivity : ListenerHost() {
    /**
     * Set from the intent in showRequest; 0 is what an absent extra yields.
     */
    var requestId: Long = 0L

    lateinit var binding: VariantLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // missingId is updated before each lookup, so the NullPointerException below names the
        // first view that came back null.
        val view = this.layoutInflater.inflate(2131558465, null, false)
        // Identifiant de la vue recherchée, pour le message d'erreur
        var missingId = 2131361914
        val appBarLayout = y_2.d(view, 2131361914) as AppBarLayout?
        if (appBarLayout != null) {
            missingId = 2131362032
            val firstCard = y_2.d(view, 2131362032) as MaterialCardView?
            if (firstCard != null) {
                missingId = 2131362046
                val secondCard = y_2.d(view, 2131362046) as MaterialCardView?
                if (secondCard != null) {
                    val coordinatorLayout = view as CoordinatorLayout
                    missingId = 2131362353
                    val iconView = y_2.d(view, 2131362353) as ImageView?
                    if (iconView != null) {
                        missingId = 2131362853
                        val firstText = y_2.d(view, 2131362853) as TextView?
                        if (firstText != null) {
                            missingId = 2131362854
                            val secondText = y_2.d(view, 2131362854) as TextView?
                            if (secondText != null) {
                                missingId = 2131362918
                                val thirdText = y_2.d(view, 2131362918) as TextView?
                                if (thirdText != null) {
                                    missingId = 2131362919
                                    val fourthText = y_2.d(view, 2131362919) as TextView?
                                    if (fourthText != null) {
                                        missingId = 2131362932
                                        val fifthText = y_2.d(view, 2131362932) as TextView?
                                        if (fifthText != null) {
                                            missingId = 2131362998
                                            val toolbar = y_2.d(view, 2131362998) as MaterialToolbar?
                                            if (toolbar != null) {
                                                binding = VariantLayoutBinding(
                                                    coordinatorLayout, appBarLayout, firstCard, secondCard,
                                                    coordinatorLayout, iconView, firstText, secondText,
                                                    thirdText, fourthText, fifthText, toolbar
                                                )
                                                // Reached only once every view was found, so binding
                                                // is initialized before showRequest reads it.
                                                showRequest()
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    private fun showRequest() {
        this.setContentView(binding.coordinatorRoot)

        setSupportActionBar(binding.toolbar as MaterialToolbar)

        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Matches the Long that the list screen puts under "id". An absent extra gives 0, which is
        // then looked up like any other id.
        this.requestId = this.intent.getLongExtra("id", 0L)

        val specialRequest = DatabaseQueries.findSpecialRequestById(this.requestId)

        // Nothing below runs for an unknown id, so no field is filled before the screen closes.
        if (specialRequest == null) {
            // Aucun demande spécial trouvé
            this.finish()

            return
        }

        (binding.statusCard as MaterialCardView).setOnClickListener(null)
        (binding.statusCard as MaterialCardView).isClickable = false
        (binding.statusCard as MaterialCardView).visibility = View.VISIBLE
        // Just before this, the card is reset to unclickable with no listener. Since
        // setOnClickListener makes a view clickable again, only the error branch below leaves it
        // tappable. The icon id and the same uploadableState are paired only so that both can be
        // destructured together.
        specialRequest
            .uploadableState
            .let { uploadableState ->
                val (iconId, state) = StateIconFactory.create(
                    specialRequest,
                    this,
                    uploadableState
                ) to uploadableState

                val _status = iconId

                // A null icon hides the card whatever the upload state is.
                if (_status != null) {
                    (binding.statusCard as MaterialCardView).visibility = View.VISIBLE

                    val bitmap = IconBitmaps.loadIconBitmap(this, _status)

                    (binding.footerLayout as ImageView).setImageBitmap(bitmap)

                    // Order matters here: error is tested before pending. A state with both flags
                    // set therefore shows the error-branch text and gets the action listener.
                    when {
                        state.error -> {
                            (binding.statusText as TextView).setText(R.string.specialRequest_status_ready)

                            (binding.statusCard as MaterialCardView).setOnClickListener(
                                ActionClickListener(15, this, specialRequest)
                            )
                        }

                        state.pending -> {
                            (binding.statusText as TextView).setText(R.string.specialRequest_status_pending)
                        }

                        else -> {
                            (state.state as SpecialRequest.Status?)?.let { status ->
                                (binding.statusText as TextView).text =
                                    when (status.ordinal) {
                                        // Texts are chosen by ordinal, so reordering
                                        // SpecialRequest.Status changes which string appears. An
                                        // ordinal above 2 sets null text while the card stays
                                        // visible, and a null Status hides the card through the
                                        // run block.
                                        0 -> getString(2131821893)
                                        1 -> getString(2131821894)
                                        2 -> getString(2131821892)
                                        else -> null
                                    }

                            } ?: run { (binding.statusCard as MaterialCardView).visibility = View.GONE }
                        }
                    }
                } else {
                    (binding.statusCard as MaterialCardView).visibility = View.GONE
                }
            }

        // The skeleton only lists the fields: day, month, four-digit year, 24-hour hour and
        // minute. getBestDateTimePattern picks their order and separators for the default locale,
        // and this one format serves both createdAt and updatedAt.
        val simpleDateFormat: DateFormat = SimpleDateFormat(
            android.text.format.DateFormat.getBestDateTimePattern(
                Locale.getDefault(),
                "ddMMyyyyHHmm"
            ), Locale.getDefault()
        )

        // Set questions, Réponses...
        (binding.questionText as TextView).text = specialRequest.question
        // Nom complet du technicien
        val fullName = specialRequest.technician?.let {
            // Any failure while reading the technician JSON is caught and treated as no name,
            // which hides the line. Examples are an element that is not an object, a missing field
            // (null, then asString throws) or a JSON null value.
            try {
                val jsonObject = it.jsonElement.asJsonObject
                val fullName =
                    jsonObject["firstname"].asString + " " + jsonObject["lastname"].asString

                // Trimming removes the space left when one part is blank. A first name "A" with an
                // empty last name gives "A " and then "A", while two empty parts give "", which
                // counts as empty below.
                fullName.trim { it <= ' ' }
            } catch (ignored: Exception) {
                // Ignorer
                null
            }
        }

        // Si le nom complet est null, cacher la vue
        if (fullName.isNullOrEmpty()) {
            (binding.createdText as TextView).text = null
            (binding.createdText as TextView).visibility = View.GONE
        } else {
            (binding.createdText as TextView).text = this.getString(
                R.string.specialRequest_created,
                fullName, simpleDateFormat.format(specialRequest.createdAt)
            )

            (binding.createdText as TextView).visibility = View.VISIBLE
        }

        // Si la réponse est vide, cacher la carte
        if (specialRequest.answer.isNullOrEmpty()) {
            (binding.answerCard as MaterialCardView).visibility = View.GONE
        } else {
            (binding.answerCard as MaterialCardView).visibility = View.VISIBLE
            (binding.answerText as TextView).text = specialRequest.answer

            // Nom complet de l'auteur de la réponse
            val answeredByFullName = specialRequest.answeredBy?.let {
                // Parsed exactly like the technician name, but the time shown with it is updatedAt
                // rather than createdAt.
                try {
                    val jsonObject = it.jsonElement.asJsonObject
                    val answeredByFullName =
                        jsonObject["firstname"].asString + " " + jsonObject["lastname"].asString

                    answeredByFullName.trim { it <= ' ' }
                } catch (ignored: Exception) {
                    // Ignorer
                    null
                }
            }

            // Si le nom complet est null, cacher la vue
            if (answeredByFullName.isNullOrEmpty()) {
                (binding.answeredByText as TextView).text = null
                (binding.answeredByText as TextView).visibility = View.GONE
            } else {
                (binding.answeredByText as TextView).text = this.getString(
                    R.string.specialRequest_answeredBy,
                    answeredByFullName, simpleDateFormat.format(specialRequest.updatedAt)
                )

                (binding.answeredByText as TextView).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Up arrow goes through the back dispatcher so registered back callbacks still run.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            this.onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Registering in onStart and removing in onStop keeps the listener off the bus whenever the
     * screen is not visible.
     */
    override fun onStart() {
        super.onStart()

        EventBus.getInstance().listeners.register(dataListener)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getInstance().listeners.unregister(dataListener)
    }

    /**
     * Initialized during construction, before any onStart, even though it is declared below the
     * lifecycle methods that use it.
     */
    private val dataListener =
        RequestUpdateListener(this, 0)


    companion object {
        /** The value a screen setting starts from. */
        const val DEFAULT_VALUE = 0
    }
}
