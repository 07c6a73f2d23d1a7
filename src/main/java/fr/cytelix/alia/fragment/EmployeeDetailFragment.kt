/*
 * Shows the stored employee record that matches the signed-in user as a collapsing header with a
 * photo above a sectioned list. onCreateView checks each child view of the inflated layout, builds
 * the binding from them and then calls bindEmployee. bindEmployee reads the employee from the
 * local database and fills the toolbar title, the photo and the list sections: details, then
 * skills, then custom fields. The refresh menu item calls loadEmployees, which shows the spinner
 * and queues a background download for the user's company; it does not rebind the views itself.
 * The listeners are attached in onStart and detached in onStop, so they are only active while the
 * fragment is visible.
 */
package fr.cytelix.alia.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.ExistingWorkPolicy
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.alia.R
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.alia.model.Employee
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.interventions.details.CustomFieldItems
import fr.cytelix.solica.interventions.details.DetailItem
import fr.cytelix.solica.interventions.details.DetailSectionAdapter
import fr.cytelix.solica.model.Address
import fr.cytelix.solica.model.User
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.CytelixWorkManager
import fr.cytelix.utils.JsonValue
import app.ui.binding.DrawPdfScreenBinding
import app.callbacks2.RefreshListenerAdapter
import app.dao2.EmployeeDao
import app.dao.DatabaseQueries
import app.json.ApiDataHelper
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import compat.ThemeColors
import events.AppEventHub
import app.adapters.TypeDispatcher
import section.SectionAdapter
import kotlinx.coroutines.y_2
import java.text.DateFormat
import java.util.Date

/**
 * Holds no employee state of its own; every call to bindEmployee reads the data again from the
 * database and rebuilds the whole adapter.
 */
class EmployeeDetailFragment : Fragment() {
    /**
     * Assigned in onCreateView before bindEmployee runs; reading it before that, from
     * loadEmployees or bindEmployee, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DrawPdfScreenBinding
    /**
     * Created once per fragment so that onStop removes the same instance that onStart added; a new
     * instance would not match and would stay registered.
     */
    val networkListener = JobRefreshListener(this)
    /**
     * Kept as a field for the same reason as networkListener: unregister in onStop needs the exact
     * object passed to register in onStart.
     */
    val eventListener = CompanyStateDispatcher(1, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment's onCreateOptionsMenu is never called, so the refresh
        // item would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item id must stay menu_refresh, because onOptionsItemSelected matches on it; the
        // icon is a tinted drawable built from the fragment's context.
        menu.add(
            Menu.NONE,
            R.id.menu_refresh,
            Menu.NONE,
            R.string.menu_refresh
        ).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            .setIcon(TintedIconDrawable(requireContext(), CommunityMaterial.Icon3.cmd_refresh, true))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // manager attaches the returned root itself.
        val view = inflater.inflate(2131558522, container, false)
        // Id of the view being looked up, reported if it is missing from the layout
        var id = 2131361914
        // The checks are nested in a fixed order, and id is updated before each lookup. The first
        // lookup that yields null therefore leaves id naming that view, and control falls through
        // to the exception at the end.
        val appBarLayout: AppBarLayout? = y_2.d(view, 2131361914)
        if (appBarLayout != null) {
            // The inflated root is cast directly and passed to the binding twice, as its root and
            // as its second argument.
            val coordinatorLayout = view as CoordinatorLayout
            id = 2131362357
            val imageView: ImageView? = y_2.d(view, 2131362357)
            if (imageView != null) {
                id = 2131362623
                val recyclerView: RecyclerView? = y_2.d(view, 2131362623)
                if (recyclerView != null) {
                    id = 2131362724
                    val swipeRefreshLayout: SwipeRefreshLayout? = y_2.d(view, 2131362724)
                    if (swipeRefreshLayout != null) {
                        id = 2131362998
                        val toolbar: MaterialToolbar? = y_2.d(view, 2131362998)
                        if (toolbar != null) {
                            id = 2131363000
                            val collapsingToolbarLayout: CollapsingToolbarLayout? = y_2.d(view, 2131363000)
                            if (collapsingToolbarLayout != null) {
                                // Later code casts secondView to SwipeRefreshLayout, bodyView to
                                // ImageView and thirdView to RecyclerView. The argument order here
                                // must keep those fields in line with those types, or the casts
                                // throw ClassCastException.
                                binding = DrawPdfScreenBinding(
                                    coordinatorLayout,
                                    appBarLayout,
                                    coordinatorLayout,
                                    imageView,
                                    recyclerView,
                                    swipeRefreshLayout,
                                    toolbar,
                                    collapsingToolbarLayout
                                )
                                // The layout manager is set before bindEmployee attaches the
                                // adapter; a RecyclerView without a layout manager lays out no
                                // items.
                                recyclerView.setLayoutManager(LinearLayoutManager(this.requireContext()))
                                // This has to come after binding is assigned, because bindEmployee
                                // reads the toolbar, the image and the list through it.
                                bindEmployee()
                                (binding.secondView as SwipeRefreshLayout).setOnRefreshListener(
                                    RefreshListenerAdapter(29, this)
                                )

                                // Returns the coordinator root, which is also the inflated view.
                                return binding.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested checks fails; getResourceName turns the stored
        // numeric id into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Returns true only for the refresh item it handled, and false for everything else so that
     * other handlers can process those items.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_refresh) {
            loadEmployees()
            return true
        }
        return false
    }

    /**
     * Registration is paired with onStop, so the listeners receive callbacks only between start
     * and stop.
     */
    override fun onStart() {
        super.onStart()
        AppEventHub.networkState.addListener(networkListener)
        AppEventHub.events.register(TypeDispatcher(11), eventListener)
    }

    override fun onStop() {
        super.onStop()
        // Undoes exactly what onStart did, so the hub does not keep a reference to a stopped
        // fragment.
        AppEventHub.networkState.removeListener(networkListener)
        AppEventHub.events.unregister(eventListener)
    }

    /**
     * Turns the spinner on if it is not already showing, then queues the download; the spinner is
     * not turned off here.
     */
    fun loadEmployees() {
        val swipeRefreshLayout = binding.secondView as SwipeRefreshLayout
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
        val appManager: CytelixWorkManager = JobApplication.instance.appManager
        // The non-null assertion throws NullPointerException if no user is signed in.
        val user = JobApplication.currentUser!!
        val company = user.company
        // With APPEND_OR_REPLACE, a new request is chained after any unfinished
        // "downloadEmployees" work, or replaces that chain if it has failed or been cancelled, so
        // repeated taps queue requests rather than run them in parallel.
        appManager.workManager.enqueueUniqueWork(
            "downloadEmployees",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            appManager.buildDownloadEmployeeRequest(company)
        )
    }

    /**
     * Builds the UI from the employee whose user id matches the current user. With no match, only
     * the toolbar and the placeholder image are set and the list adapter is left unchanged.
     */
    fun bindEmployee() {
        // The current user's id is widened to Long for the lookup; the non-null assertion throws
        // if nobody is signed in.
        val employee: Employee? = EmployeeDao.findEmployeeByUserId(JobApplication.currentUser!!.id.toLong())
        if (employee != null) {
            (getActivity() as? DrawerActivity)?.setToolbarTitle(binding.toolbar as MaterialToolbar, employee.fullName)
        } else {
            (getActivity() as? DrawerActivity)?.setupToolbar(binding.toolbar as MaterialToolbar, R.string.drawer_title_employees)
        }
        (binding.bodyView as ImageView).setImageDrawable(null)
        if (employee == null) {
            (binding.bodyView as ImageView).setImageResource(R.drawable.ic_employee)
        } else {
            val photoUrl = employee.photoUrl
            // A null or empty photoUrl both fall back to the placeholder drawable, so Glide is
            // only given a non-empty URL.
            if (photoUrl == null || photoUrl.isEmpty()) {
                (binding.bodyView as ImageView).setImageResource(R.drawable.ic_employee)
            } else {
                // Glide.with(this) ties the request to the fragment's lifecycle; centerCrop fills
                // the header and dontAnimate shows the image without a fade.
                val requestBuilder = Glide.with(this)
                    .load(photoUrl)
                    .centerCrop()
                requestBuilder.dontAnimate().into(binding.bodyView as ImageView)
            }
        }
        if (employee != null) {
            // This user record is used only for the custom-field section further down; if it is
            // null, that section is skipped.
            val user: User? = DatabaseQueries.findUserById(JobApplication.currentUser?.id)
            // Header rows are appended in a fixed order: birth date, temporary flag, agency,
            // phones, emails, address and files. Each is added only when its builder returns a
            // non-null item.
            val headerItems: MutableList<DetailItem> = ArrayList<DetailItem>()
            val birthDateContext: Context = requireContext()
            val birthDate: Date? = employee.birthDate
            val birthDateItem = if (birthDate == null) {
                null
            } else {
                val item = DetailItem(CommunityMaterial.Icon.cmd_cake, null)
                item.title = birthDateContext.getString(2131821056)
                // Formatted with the default locale's medium date style, so the display changes
                // with the device language.
                item.content = DateFormat.getDateInstance().format(birthDate)
                item
            }
            if (birthDateItem != null) {
                headerItems.add(birthDateItem)
            }
            val temporaryContext: Context = requireContext()
            val temporaryItem = if (!employee.temporary) {
                null
            } else {
                val item = DetailItem(CommunityMaterial.Icon.cmd_account_clock, null)
                item.title = temporaryContext.getString(2131821067)
                // The color comes from the theme resource, resolved against this context.
                val color = ThemeColors.getColor(temporaryContext, 2131100122)
                val checkMark = SpannableString("\u2713")
                // The span runs from 0 to 1, which covers exactly the single check-mark character.
                checkMark.setSpan(ForegroundColorSpan(color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                item.content = checkMark
                item
            }
            if (temporaryItem != null) {
                headerItems.add(temporaryItem)
            }
            val context: Context = requireContext()
            val agency: JsonValue? = employee.agency
            val tracker = AnalyticsTracker
            // The agency row joins up to two lines. For example, label "North" and fullAddress "1
            // Main St" produce "North\n1 Main St". If parsing throws after the label was added,
            // the catch logs the error and the row still shows the lines collected so far.
            val detailItem = if (agency != null) {
                val agencyLines = ArrayList<String>()
                try {
                    val agencyObject: JsonObject = agency.getJsonElement().asJsonObject
                    val label = ApiDataHelper.optString(agencyObject, "label")
                    if (label != null && label.isNotEmpty()) {
                        agencyLines.add(label)
                    }
                    val addressObject = ApiDataHelper.optObject(agencyObject, "address")
                    if (addressObject != null) {
                        val fullAddress = ApiDataHelper.optString(addressObject, "fullAddress")
                        if (fullAddress != null && fullAddress.isNotEmpty()) {
                            agencyLines.add(fullAddress)
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError(e, tracker, e)
                }
                // With no label and no address, for example an agency object with empty strings,
                // the row is omitted.
                if (agencyLines.isNotEmpty()) {
                    val item = DetailItem(CommunityMaterial.Icon3.cmd_office_building_marker, null)
                    item.title = context.getString(2131821055)
                    item.content = agencyLines.joinToString("\n")
                    item
                } else {
                    null
                }
            } else {
                null
            }
            if (detailItem != null) {
                headerItems.add(detailItem)
            }
            val context2 = requireContext()
            // Each phone entry is read with asString. A non-primitive entry throws, the error is
            // logged and the whole phone row is dropped, not just that entry. An empty array also
            // gives no row.
            val detailItem2 = run {
                try {
                    val phonesArray: JsonArray? = employee.phones?.getJsonElement()?.asJsonArray
                    if (phonesArray != null) {
                        val phones = phonesArray.map { it.asString }
                        if (phones.isNotEmpty()) {
                            val detailItem2 = DetailItem(CommunityMaterial.Icon3.cmd_phone, null)
                            detailItem2.title = context2.getString(R.string.detail_title_phone)
                            detailItem2.content = phones.joinToString("\n")
                            detailItem2
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError(e, tracker, e)
                    null
                }
            }

            if (detailItem2 != null) {
                headerItems.add(detailItem2)
            }
            val context3 = requireContext()
            // Same rules as the phone row: every entry must be a JSON primitive, and an empty or
            // missing array yields no row.
            val detailItem3 = run {
                try {
                    val emailsArray: JsonArray? = employee.emails?.getJsonElement()?.asJsonArray
                    if (emailsArray != null) {
                        val emails = emailsArray.map { it.asString }
                        if (emails.isNotEmpty()) {
                            val detailItem3 = DetailItem(CommunityMaterial.Icon.cmd_at, null)
                            detailItem3.title = context3.getString(R.string.detail_title_email)
                            detailItem3.content = emails.joinToString("\n")
                            detailItem3
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } catch (e2: Exception) {
                    ErrorLogger.logError(e2, tracker, e2)
                    null
                }
            }

            if (detailItem3 != null) {
                headerItems.add(detailItem3)
            }
            val context4 = requireContext()
            // Null data, an empty object or a parse failure all produce a null object and no row.
            // Otherwise an Address is filled from the JSON, and the row is kept only if the
            // formatted text is non-empty.
            val detailItem4 = run {
                val obj: JsonObject? = try {
                    val jsonData: JsonValue? = employee.address
                    if (jsonData != null) {
                        val obj2 = jsonData.getJsonElement().asJsonObject
                        if (obj2.size() > 0) {
                            obj2
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError(e, tracker, e)
                    null
                }
                if (obj != null) {
                    val address = Address()
                    address.fromJson(obj)
                    val spannable: SpannableStringBuilder = address.getSpannable(context4)
                    if (spannable.length != 0) {
                        val detailItem4 = DetailItem(CommunityMaterial.Icon3.cmd_map_marker, null)
                        detailItem4.title = context4.getString(R.string.detail_title_address)
                        detailItem4.content = spannable
                        detailItem4
                    } else {
                        null
                    }
                } else {
                    null
                }
            }


            if (detailItem4 != null) {
                headerItems.add(detailItem4)
            }
            val context5 = requireContext()
            // An empty or missing files array gives no row. Otherwise the count drives both the
            // plural form and the number in the text, so three files pass 3 to both arguments.
            val detailItem5 = run {
                val filesArray: JsonArray? = try {
                    val jsonData2: JsonValue? = employee.files
                    if (jsonData2 != null) {
                        val array = jsonData2.getJsonElement().asJsonArray
                        if (array.size() > 0) {
                            array
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError(e, tracker, e)
                    null
                }
                if (filesArray != null) {
                    val detailItem5 = DetailItem(CommunityMaterial.Icon3.cmd_paperclip, null)
                    detailItem5.title = context5.getString(R.string.detail_title_files)
                    detailItem5.content =
                        context5.resources.getQuantityString(
                            R.plurals.detail_header_files,
                            filesArray.size(),
                            filesArray.size()
                        )
                    detailItem5.actionLabel = context5.resources.getString(R.string.open)
                    // Gives the row an action button labelled with R.string.open, handled by the
                    // given click listener.
                    detailItem5.actionClickListener = ActionClickListener(5, context5, employee)
                    detailItem5
                } else {
                    null
                }
            }
            if (detailItem5 != null) {
                headerItems.add(detailItem5)
            }
            // The details section is added even when headerItems is empty, so it is always the
            // first section.
            val adapter = SectionAdapter()
            adapter.addSection(
                DetailSectionAdapter(
                    getString(R.string.employee_detail_header_section_details),
                    headerItems
                )
            )
            val context6: Context = requireContext()
            // The outer catch covers failures for the whole list, such as skills not being an
            // array, and yields an empty list. The inner catch covers one element and skips only
            // that skill.
            val detailItems2: List<DetailItem> = try {
                val skillsArray: JsonArray? = employee.skills?.getJsonElement()?.asJsonArray
                if (skillsArray == null) {
                    emptyList()
                } else {
                    val arrayList = ArrayList<DetailItem>()
                    for (jsonElement in skillsArray) {
                        val skillItem = try {
                            val m: JsonObject = jsonElement.asJsonObject
                            // A skill row needs both a "skill" object and its "name"; if either is
                            // missing, the element is skipped without an error.
                            val skillObject = ApiDataHelper.optObject(m, "skill")
                            if (skillObject != null) {
                                val skillName = ApiDataHelper.optString(skillObject, "name")
                                if (skillName != null) {
                                    val infosArray = ApiDataHelper.optArray(m, "infos")
                                    val infosList: List<String> = if (infosArray != null) {
                                        val infosItemList = ArrayList<String>()
                                        for (infoElement in infosArray) {
                                            val infoObject: JsonObject = infoElement.asJsonObject
                                            val label = ApiDataHelper.optString(infoObject, "label")
                                            // An info line needs label, type and value together;
                                            // if any is missing, the line is dropped and the rest
                                            // of the infos still build.
                                            val line: String? = if (label == null) {
                                                null
                                            } else {
                                                val type = ApiDataHelper.optString(infoObject, "type")
                                                if (type != null) {
                                                    val value = ApiDataHelper.optString(infoObject, "value")
                                                    if (value != null) {
                                                        // For type "Date", the value goes through q0_2.o,
                                                        // and the line is dropped when that returns null.
                                                        // Any other type shows the raw value in the same
                                                        // label/value format string.
                                                        if (type == "Date") {
                                                            val optDate: Date? = q0_2.o(value)
                                                            if (optDate == null) {
                                                                null
                                                            } else {
                                                                context6.getString(
                                                                    R.string.detail_item_value_item_line,
                                                                    label,
                                                                    DateFormat.getDateInstance().format(optDate)
                                                                )
                                                            }
                                                        } else {
                                                            context6.getString(
                                                                R.string.detail_item_value_item_line,
                                                                label,
                                                                value
                                                            )
                                                        }
                                                    } else {
                                                        null
                                                    }
                                                } else {
                                                    null
                                                }
                                            }
                                            if (line != null) {
                                                infosItemList.add(line)
                                            }
                                        }
                                        infosItemList
                                    } else {
                                        emptyList()
                                    }
                                    val item = DetailItem(CommunityMaterial.Icon2.cmd_hammer_screwdriver, null)
                                    item.title = skillName
                                    // A skill with no usable infos still appears, with its name as
                                    // the title and empty content.
                                    item.content = infosList.joinToString("\n")
                                    item
                                } else {
                                    null
                                }
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            AnalyticsTracker.logException(e)
                            e.printStackTrace()
                            null
                        }
                        if (skillItem != null) {
                            arrayList.add(skillItem)
                        }
                    }
                    arrayList
                }
            } catch (e2: Exception) {
                ErrorLogger.logError(tracker, e2)
                emptyList()
            }

            // The skills section is added only when at least one skill row was built, so it never
            // appears empty.
            if (detailItems2.isNotEmpty()) {
                adapter.addSection(DetailSectionAdapter(getString(R.string.leads_skills_label), detailItems2))
            }
            // Custom fields are built only when a user matched the login and they form a JSON
            // object; otherwise that section is left out.
            val context7: Context = requireContext()
            val coordinatorLayout: CoordinatorLayout = binding.root as CoordinatorLayout
            val jsonData3: JsonValue? = employee.customFields
            val detailItems3: List<DetailItem>
            // The checks run left to right, so a null user short-circuits before the JSON element
            // is inspected; anything that is not a JSON object gives no custom-field section.
            if (jsonData3 != null && user != null && jsonData3.getJsonElement().isJsonObject) {
                // Receives the coordinator root and the "Employee" entity name together with the
                // user; the returned structure is then reduced to detail rows by
                // extractDetailItems.
                val buildCustomFields =
                    CustomFieldItems.buildCustomFields(
                        context7,
                        coordinatorLayout,
                        jsonData3.getJsonElement().asJsonObject,
                        "Employee",
                        true,
                        user
                    )
                detailItems3 =
                    CustomFieldItems.extractDetailItems(buildCustomFields)
            } else {
                detailItems3 = emptyList()
            }

            if (detailItems3.isNotEmpty()) {
                // Added last, after skills, and only when it has rows.
                adapter.addSection(DetailSectionAdapter(getString(R.string.title_optional_fields), detailItems3))
            }
            (binding.thirdView as RecyclerView).setAdapter(adapter)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
