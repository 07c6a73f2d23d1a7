/*
 * Looks up, counts, links and deletes rows of the app's local SQLite database: interventions,
 * their result steps and step data, and media such as photos, drawings, videos, audios, step files
 * and annotated files, along with users, products, stocks and warehouses. Each helper is static on
 * the companion object, takes its database from JobApplication.instance and binds caller values as
 * ? arguments. Single-row lookups build the model through its no-argument constructor and
 * init(cursor), report a failed build to AnalyticsTracker and return null, while list lookups hand
 * the cursor to o_2.w. Some helpers are built on others: searchProducts runs queryCompanyProducts,
 * findSelectableStocks reshapes findProductStocks, linkAnnotateFileToStep needs findResultStep to
 * locate the step first, and the company and current-user lookups go through findUserByEmail.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import account.Company
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.ui.ViewStringHelpers
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import fr.cytelix.loka.model.EquipmentIntervention
import fr.cytelix.loka.model.EquipmentWarehouse
import fr.cytelix.solica.model.ParcelableItem
import fr.cytelix.solica.model.Address
import fr.cytelix.solica.model.AnnotateFile
import fr.cytelix.solica.model.Attachment
import fr.cytelix.solica.model.Audio
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.model.Drawing
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.NotificationConfiguration
import fr.cytelix.solica.model.Photo
import fr.cytelix.solica.model.Product
import fr.cytelix.solica.model.ProductSearchItem
import fr.cytelix.solica.model.ResultStep
import fr.cytelix.solica.model.SpecialRequest
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.model.StepFile
import fr.cytelix.solica.model.StepType
import fr.cytelix.solica.model.User
import fr.cytelix.solica.model.Video
import fr.cytelix.solica.model.WarehouseStock
import fr.cytelix.solica.model.dao.AnnotateFileStep
import fr.cytelix.solica.utils.FCM.FCMHandler.NotificationEvent
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.RecordStatus
import fr.cytelix.utils.UploadState

abstract class DatabaseQueries : Z3_2() {

    companion object {

        /**
         * Finds the AUDIO row whose id column equals the given id, and reads at most one row
         * because of the "1" limit. Most single-row finders below repeat this shape: the result is
         * null when nothing matches or when the model cannot be built.
         */
        @JvmStatic
        fun findAudioById(id: Long): Audio? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("AUDIO", null, "id = ?", arrayOf(id.toString()), null, null, null, "1")
            // cursor.use closes the cursor whether the block returns or throws, and the block's
            // last expression becomes the method's result.
            return cursor.use {
                var audio: Audio? = null
                // moveToNext moves onto the first row and returns false for an empty result, which
                // leaves audio null.
                if (cursor.moveToNext()) {
                    try {
                        // Building the model by reflection requires Audio to have a constructor
                        // with no parameters; init then copies the current row's columns into the
                        // new instance.
                        val instance = Audio::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        audio = instance
                    } catch (e: Exception) {
                        // A failure to build or fill the model is printed, passed to
                        // AnalyticsTracker.logException and otherwise swallowed, so the caller
                        // sees the same null as for a missing row.
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                audio
            }
        }

        /**
         * Builds and runs the product search used by searchProducts and returns the cursor still
         * open, so the caller must close it. A product can only appear through a STOCK row of the
         * company, so a product with no stock there never shows up.
         */
        @JvmStatic
        fun queryCompanyProducts(database: SQLiteDatabase, company: String, search: String?, excludedStockIds: List<String>?): Cursor {
            // Bind values must follow the order of the ? marks in the SQL: company first, then the
            // excluded stock ids, then the search patterns. Adding them in another order would
            // compare each value against the wrong column.
            val args = ArrayList<String>()
            args.add(company)
            var sql: String
            if (excludedStockIds != null && excludedStockIds.size > 0) {
                var placeholders = ""
                // Produces one ? per excluded id, separated by commas. For ["s1", "s2", "s3"] the
                // string grows from "?" to "?,?" to "?,?,?".
                for (i in excludedStockIds.indices) {
                    if (i == 0) placeholders = ViewStringHelpers.concat(placeholders, "?")
                    else placeholders = ViewStringHelpers.concat(placeholders, ",?")
                }
                // The filter is on stock.stock_id while the selected columns come from product. A
                // product is therefore dropped only when every one of its stock rows in the
                // company is excluded; any remaining stock row still brings it in.
                sql = "SELECT product.product_id, product.label, product.description, product.unit, product.reference FROM PRODUCT product JOIN STOCK stock ON stock.product_id = product.product_id WHERE  stock.company = ? AND stock.stock_id NOT IN (" + placeholders + ")"
                args.addAll(excludedStockIds)
            } else {
                sql = "SELECT product.product_id, product.label, product.description, product.unit, product.reference FROM PRODUCT product JOIN STOCK stock ON stock.product_id = product.product_id WHERE  stock.company = ?"
            }
            // A null or empty search adds no text condition, so every product that has a
            // qualifying stock row is returned.
            if (!TextUtils.isEmpty(search)) {
                val searchableFields = arrayOf("product.label", "product.reference", "product.description", "product.unit")
                val conditions = ArrayList<String>()
                // Each of the four plain text columns gets its own bind value, %search%. For
                // search "vis", each column is tested against "%vis%", so a label such as "Vis M6"
                // matches as well, because SQLite's LIKE ignores ASCII case by default.
                for (i in 0 until 4) {
                    args.add("%" + search + "%")
                    conditions.add(searchableFields[i] + " LIKE ?")
                }
                // categories and dealer prices are stored as JSON, so match on their "label" entries
                args.add("%\"label\":\"%" + search + "%\"%")
                // For search "vis" the bound pattern is %"label":"%vis%"%. It matches JSON text in
                // which a "label":" entry is followed somewhere later by vis. The same pattern is
                // bound a second time for dealer_prices.
                conditions.add("product.categories LIKE ?")
                args.add("%\"label\":\"%" + search + "%\"%")
                conditions.add("product.dealer_prices LIKE ?")
                // The six LIKE tests are joined with OR and wrapped in parentheses, so they act as
                // one condition ANDed with the company and stock filters. With n excluded ids and
                // a search, the query takes 1 + n + 6 bind values, for example 9 when two ids are
                // excluded.
                sql = sql + " AND (" + TextUtils.join(" OR ", conditions) + ")"
            }
            // GROUP BY product.product_id folds the join, which has one row per stock, back into
            // one row per product, and the result is sorted by product label. The collected args
            // go through Z3_2.h to become the bind arguments.
            return database.rawQuery(ViewStringHelpers.concat(sql, " GROUP BY product.product_id ORDER BY product.label"), Z3_2.h(args))
        }

        /**
         * The same single-row lookup as findAudioById, on the DRAWING table's id column.
         */
        @JvmStatic
        fun findDrawingById(id: Long?): Drawing? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("DRAWING", null, "id = ?", arrayOf(id.toString()), null, null, null, "1")
            return cursor.use {
                var drawing: Drawing? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Drawing::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        drawing = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                drawing
            }
        }

        /**
         * Single-row lookup on the PHOTO table's ID column, using the pattern of findAudioById.
         */
        @JvmStatic
        fun findPhotoById(id: Long?): Photo? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("PHOTO", null, "ID = ?", arrayOf(id.toString()), null, null, null, "1")
            return cursor.use {
                var photo: Photo? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Photo::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        photo = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                photo
            }
        }

        /**
         * Matches SPECIAL_REQUEST on its ID column, unlike findSpecialRequestByRequestId, which
         * matches SPECIAL_REQUEST_ID.
         */
        @JvmStatic
        fun findSpecialRequestById(id: Long?): SpecialRequest? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("SPECIAL_REQUEST", null, "ID = ?", arrayOf(id.toString()), null, null, null, "1")
            return cursor.use {
                var request: SpecialRequest? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = SpecialRequest::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        request = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                request
            }
        }

        /**
         * Single-row lookup on the STEP_FILE table's ID column.
         */
        @JvmStatic
        fun findStepFileById(id: Long?): StepFile? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("STEP_FILE", null, "ID = ?", arrayOf(id.toString()), null, null, null, "1")
            return cursor.use {
                var file: StepFile? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = StepFile::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        file = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                file
            }
        }

        /**
         * Looks up USER by its id column. This query passes no limit, so if several rows matched,
         * only the first row of the cursor would be read.
         */
        @JvmStatic
        fun findUserById(id: Long?): User? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("USER", null, "id = ?", arrayOf(id.toString()), null, null, null)
            return cursor.use {
                var user: User? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = User::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        user = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                user
            }
        }

        /**
         * Single-row lookup on VIDEO's ID column; a null id returns null before the database is
         * opened.
         */
        @JvmStatic
        fun findVideoById(id: Long?): Video? {
            if (id == null) {
                return null
            }
            val cursor = JobApplication.instance.database.readableDatabase
                .query("VIDEO", null, "ID = ?", arrayOf(id.toString()), null, null, null, "1")
            return cursor.use {
                var video: Video? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Video::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        video = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                video
            }
        }

        /**
         * Returns the ATTACHMENT rows whose ids3 column equals any of the given ids, in the order
         * SQLite yields them, with the cursor handed to o_2.w.
         */
        @JvmStatic
        fun findAttachmentsByIds(ids: List<String?>): ArrayList<Attachment> {
            val placeholders = arrayOfNulls<String>(ids.size)
            val args = arrayOfNulls<String>(ids.size)
            // Adds one placeholder and one bind value per id, so three ids give the selection
            // "ids3 IN (?,?,?)" with the ids bound in list order.
            for (i in ids.indices) {
                placeholders[i] = "?"
                args[i] = ids[i]
            }
            val cursor = JobApplication.instance.database.readableDatabase
                .query("ATTACHMENT", null, ViewStringHelpers.appendTwoStrings(StringBuilder("ids3 IN ("), TextUtils.join(",", placeholders), ")"), args, null, null, null)
            return cursor.use { o_2.w(Attachment::class.java, cursor) }
        }

        /**
         * Returns every DRAWING row of the intervention, matched on intervention_id with no
         * ordering.
         */
        @JvmStatic
        fun findDrawingsByIntervention(interventionId: String?): ArrayList<Drawing> {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("DRAWING", null, "intervention_id = ?", arrayOf(interventionId), null, null, null)
            return cursor.use { o_2.w(Drawing::class.java, cursor) }
        }

        /**
         * Returns the first ANNOTATE_FILE row with the given name, using the single-row pattern of
         * findAudioById.
         */
        @JvmStatic
        fun findAnnotateFileByName(name: String): AnnotateFile? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("ANNOTATE_FILE", null, "name = ?", arrayOf(name), null, null, null, "1")
            return cursor.use {
                var annotateFile: AnnotateFile? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = AnnotateFile::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        annotateFile = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                annotateFile
            }
        }

        /**
         * Finds an AUDIO row by its file_name column rather than by id or audio_id.
         */
        @JvmStatic
        fun findAudioByFileName(fileName: String): Audio? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("AUDIO", null, "file_name = ?", arrayOf(fileName), null, null, null, "1")
            return cursor.use {
                var audio: Audio? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Audio::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        audio = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                audio
            }
        }

        /**
         * Returns the first PHOTO row whose name column equals name.
         */
        @JvmStatic
        fun findPhotoByName(name: String): Photo? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("PHOTO", null, "name = ?", arrayOf(name), null, null, null, "1")
            return cursor.use {
                var photo: Photo? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Photo::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        photo = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                photo
            }
        }

        /**
         * A null or empty name returns null without a query; otherwise returns the first VIDEO row
         * with that name.
         */
        @JvmStatic
        fun findVideoByName(name: String?): Video? {
            if (TextUtils.isEmpty(name)) {
                return null
            }
            val cursor = JobApplication.instance.database.readableDatabase
                .query("VIDEO", null, "name = ?", arrayOf(name), null, null, null, "1")
            return cursor.use {
                var video: Video? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Video::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        video = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                video
            }
        }

        /**
         * Returns the first STEP_FILE row whose original_name equals the given text.
         */
        @JvmStatic
        fun findStepFileByOriginalName(originalName: String): StepFile? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("STEP_FILE", null, "original_name = ?", arrayOf(originalName), null, null, null, "1")
            return cursor.use {
                var file: StepFile? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = StepFile::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        file = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                file
            }
        }

        /**
         * Matches the SPECIAL_REQUEST_ID column, with the request id bound as text, and returns at
         * most one request.
         */
        @JvmStatic
        fun findSpecialRequestByRequestId(requestId: String?): SpecialRequest? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("SPECIAL_REQUEST", null, "SPECIAL_REQUEST_ID = ?", arrayOf(requestId.toString()), null, null, null, "1")
            return cursor.use {
                var request: SpecialRequest? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = SpecialRequest::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        request = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                request
            }
        }

        /**
         * Finds the drawing of one field on one step. intervention_id, step_order and field must
         * all match, and stepOrder is bound as decimal text, so 3 becomes "3".
         */
        @JvmStatic
        fun findDrawing(stepOrder: Int, interventionId: String?, field: String?): Drawing? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("DRAWING", null, "intervention_id = ? AND step_order = ? AND field = ?", arrayOf(interventionId, stepOrder.toString(), field), null, null, null, "1")
            return cursor.use {
                var drawing: Drawing? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Drawing::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        drawing = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                drawing
            }
        }

        /**
         * A null or empty entityId returns null before any query; otherwise the ENTITY row with
         * that entity_id is returned.
         */
        @JvmStatic
        fun findEntity(entityId: String?): Entity? {
            if (TextUtils.isEmpty(entityId)) {
                return null
            }
            val cursor = JobApplication.instance.database.readableDatabase
                .query("ENTITY", null, "entity_id = ?", arrayOf(entityId), null, null, null, "1")
            return cursor.use {
                var entity: Entity? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Entity::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        entity = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                entity
            }
        }

        /**
         * Finds the STEP_TYPE of a result step by passing through the step's intervention.
         */
        @JvmStatic
        fun findStepTypeForResultStep(step: ResultStep): StepType? {
            // A step type row is chosen by the intervention's TYPE_ID and TYPE_REVISION together
            // with the result step's STEP_ID, which is compared to API_STEP_TYPE_ID. The result
            // step itself is matched by RESULT_STEP.ID, which is bound from step.databaseId.
            val query = "SELECT STEP_TYPE.* FROM RESULT_STEP INNER JOIN INTERVENTION ON INTERVENTION.ID_INTERVENTION = RESULT_STEP.INTERVENTION_ID INNER JOIN STEP_TYPE ON        STEP_TYPE.TYPE_ID = INTERVENTION.TYPE_ID        AND STEP_TYPE.TYPE_REVISION = INTERVENTION.TYPE_REVISION       AND STEP_TYPE.API_STEP_TYPE_ID = RESULT_STEP.STEP_ID WHERE RESULT_STEP.ID = ?"
            val cursor = JobApplication.instance.database.readableDatabase
                .rawQuery(query, arrayOf(step.databaseId.toString()))
            return cursor.use {
                var stepType: StepType? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = StepType::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        stepType = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                stepType
            }
        }

        /**
         * A null or empty equipmentId returns null, not an empty list.
         */
        @JvmStatic
        fun findEquipmentInterventions(equipmentId: String?): ArrayList<EquipmentIntervention>? {
            if (TextUtils.isEmpty(equipmentId)) {
                return null
            }
            val db = JobApplication.instance.database.readableDatabase
            // Interventions are linked to equipment through the EQUIPMENT_INTERVENTION_EQUIPMENT
            // table, so the join keeps only interventions that have a link row for this
            // equipment_id.
            val sql = "SELECT intervention.* FROM EQUIPMENT_INTERVENTION intervention JOIN EQUIPMENT_INTERVENTION_EQUIPMENT equipment_intervention ON equipment_intervention.intervention_id = intervention.intervention_id WHERE equipment_intervention.equipment_id = ?"
            return o_2.w(EquipmentIntervention::class.java, db.rawQuery(sql, arrayOf(equipmentId)))
        }

        /**
         * Returns the configuration row for one event, user and company. notification_name is
         * compared with event.name, the enum constant's name.
         */
        @JvmStatic
        fun findNotificationConfiguration(event: NotificationEvent, userId: String, company: String): NotificationConfiguration? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("NOTIFICATION_CONFIGURATION", null, "notification_name = ? AND user_id = ? AND company = ?", arrayOf(event.name, userId, company), null, null, null, "1")
            return cursor.use {
                var config: NotificationConfiguration? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = NotificationConfiguration::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        config = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                config
            }
        }

        /**
         * Returns the first PHOTO row whose PHOTO_DRAWING_ID equals the given drawing id.
         */
        @JvmStatic
        fun findPhotoByDrawingId(drawingId: Long?): Photo? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("PHOTO", null, "PHOTO_DRAWING_ID = ?", arrayOf(drawingId.toString()), null, null, null, "1")
            return cursor.use {
                var photo: Photo? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Photo::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        photo = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                photo
            }
        }

        /**
         * A null or empty productId returns null; otherwise the first PRODUCT row with that
         * product_id is returned.
         */
        @JvmStatic
        fun findProduct(productId: String?): Product? {
            if (TextUtils.isEmpty(productId)) {
                return null
            }
            val cursor = JobApplication.instance.database.readableDatabase
                .query("PRODUCT", null, "product_id = ?", arrayOf(productId), null, null, null, "1")
            return cursor.use {
                var product: Product? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Product::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        product = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                product
            }
        }

        /**
         * Returns the result steps of an intervention sorted by step_order.
         */
        @JvmStatic
        fun findResultSteps(interventionId: String, includeStepOne: Boolean): ArrayList<ResultStep> {
            val db = JobApplication.instance.database.readableDatabase
            val args = ArrayList<String>()
            args.add(interventionId)
            val selection: String
            // When includeStepOne is false, a second condition drops rows whose step_id is "1".
            // Its bind value is added only in this branch, so the count of args always matches the
            // count of ? marks.
            if (!includeStepOne) {
                args.add("1")
                selection = "intervention_id = ? AND step_id != ?"
            } else {
                selection = "intervention_id = ?"
            }
            val cursor = db.query("RESULT_STEP", null, selection, args.toTypedArray(), null, null, "step_order")
            return cursor.use { o_2.w(ResultStep::class.java, cursor) }
        }

        /**
         * Returns the step at one position of an intervention, matched on intervention_id and
         * step_order. linkAnnotateFileToStep uses its null result to detect that no step exists
         * there.
         */
        @JvmStatic
        fun findResultStep(interventionId: String?, stepOrder: Int): ResultStep? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("RESULT_STEP", null, "intervention_id = ? AND step_order = ?", arrayOf(interventionId, stepOrder.toString()), null, null, null, "1")
            return cursor.use {
                var step: ResultStep? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = ResultStep::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        step = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                step
            }
        }

        /**
         * Returns the steps whose order is strictly below stepOrder, in ascending order; for
         * stepOrder 3 that means orders such as 1 and 2.
         */
        @JvmStatic
        fun findResultStepsBefore(interventionId: String, stepOrder: Int): ArrayList<ResultStep> {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("RESULT_STEP", null, "intervention_id = ? AND step_order < ?", arrayOf(interventionId, stepOrder.toString()), null, null, "step_order")
            return cursor.use { o_2.w(ResultStep::class.java, cursor) }
        }

        @JvmStatic
        fun findAnnotateFileForStep(interventionId: String?, stepOrder: Int): AnnotateFile? {
            // The query goes from intervention and step order to the RESULT_STEP row, then through
            // the ANNOTATE_FILE_STEP link table to the file. If several files are linked to the
            // step, only the first row is used.
            val sql = "SELECT f.* FROM ANNOTATE_FILE f JOIN ANNOTATE_FILE_STEP fs ON fs.annotate_file_id = f.id JOIN RESULT_STEP rs ON rs.id = fs.result_step_id WHERE rs.intervention_id = ? AND rs.step_order = ?"
            val cursor = JobApplication.instance.database.readableDatabase
                .rawQuery(sql, arrayOf(interventionId, stepOrder.toString()))
            return cursor.use {
                var annotateFile: AnnotateFile? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = AnnotateFile::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        annotateFile = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                annotateFile
            }
        }

        @JvmStatic
        fun findUserByEmail(email: String?, companyId: String?): User? {
            // Both email and companyId must be non-empty; otherwise the method returns null
            // without opening the database. The query has no limit, so only the first matching row
            // is read.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(companyId)) {
                val cursor = JobApplication.instance.database.readableDatabase
                    .query("USER", null, "email = ? AND companyid = ?", arrayOf(email, companyId), null, null, null)
                return cursor.use {
                    var user: User? = null
                    if (cursor.moveToNext()) {
                        try {
                            val instance = User::class.java.getDeclaredConstructor().newInstance()
                            instance.init(cursor)
                            user = instance
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AnalyticsTracker.getInstance()
                            AnalyticsTracker.logException(e)
                        }
                    }
                    user
                }
            }
            return null
        }

        @JvmStatic
        fun findUserByUserId(userId: String?, companyId: String?): User? {
            // Same rules as findUserByEmail, but the user is matched on user_id within the
            // company.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(companyId)) {
                val cursor = JobApplication.instance.database.readableDatabase
                    .query("USER", null, "user_id = ? AND companyid = ?", arrayOf(userId, companyId), null, null, null)
                return cursor.use {
                    var user: User? = null
                    if (cursor.moveToNext()) {
                        try {
                            val instance = User::class.java.getDeclaredConstructor().newInstance()
                            instance.init(cursor)
                            user = instance
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AnalyticsTracker.getInstance()
                            AnalyticsTracker.logException(e)
                        }
                    }
                    user
                }
            }
            return null
        }

        /**
         * Returns every USER row for an email across companies, ordered by COMPANY_NAME ignoring
         * case. An empty or null email gives an empty list, not null.
         */
        @JvmStatic
        fun findUsersByEmail(email: String?): ArrayList<User> {
            if (TextUtils.isEmpty(email)) {
                return ArrayList()
            }
            val cursor = JobApplication.instance.database.readableDatabase
                .query("USER", null, "email = ?", arrayOf(email), null, null, "COMPANY_NAME COLLATE NOCASE ASC")
            return cursor.use { o_2.w(User::class.java, cursor) }
        }

        /**
         * Returns the first EQUIPMENT_WAREHOUSE row with the given warehouse_id, or null for an
         * empty id.
         */
        @JvmStatic
        fun findEquipmentWarehouse(warehouseId: String?): EquipmentWarehouse? {
            if (TextUtils.isEmpty(warehouseId)) {
                return null
            }
            val cursor = JobApplication.instance.database.readableDatabase
                .query("EQUIPMENT_WAREHOUSE", null, "warehouse_id = ? ", arrayOf(warehouseId), null, null, null)
            return cursor.use {
                var warehouse: EquipmentWarehouse? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = EquipmentWarehouse::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        warehouse = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                warehouse
            }
        }

        /**
         * Returns the STEP_DATA row with the given key under a result step, matched by that step's
         * database id.
         */
        @JvmStatic
        fun findStepData(resultStepId: Long?, key: String): StepData? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("STEP_DATA", null, "result_step_id = ? AND key = ?", arrayOf(resultStepId.toString(), key), null, null, null, "1")
            return cursor.use {
                var data: StepData? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = StepData::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        data = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                data
            }
        }

        /**
         * Delegates to findUserByEmail with the company's email and companyId, so both must be
         * non-empty for any user to be found.
         */
        @JvmStatic
        fun findUserForCompany(company: Company?): User? {
            if (company == null) {
                return null
            }
            return findUserByEmail(company.email, company.companyId)
        }

        /**
         * Returns the AUDIO rows of the intervention; a null or empty id gives an empty list
         * without a query.
         */
        @JvmStatic
        fun findAudiosByIntervention(interventionId: String?): ArrayList<Audio> {
            if (TextUtils.isEmpty(interventionId)) {
                return ArrayList()
            }
            val cursor = JobApplication.instance.database.readableDatabase
                .query("AUDIO", null, "intervention_id = ?", arrayOf(interventionId), null, null, null)
            return cursor.use { o_2.w(Audio::class.java, cursor) }
        }

        @JvmStatic
        fun findPhotosByIntervention(interventionId: String?, includeDrawings: Boolean): ArrayList<Photo> {
            // A PHOTO row points at the intervention's id column through p.intervention, so the
            // join is needed to filter on the id_intervention value passed in. When
            // includeDrawings is false, photo_drawing = 0 is added to leave drawing photos out.
            val sql = "SELECT p.* FROM PHOTO p INNER JOIN INTERVENTION i ON i.id = p.intervention WHERE i.id_intervention = ?" + (if (!includeDrawings) " AND photo_drawing = 0" else "")
            val cursor = JobApplication.instance.database.readableDatabase
                .rawQuery(sql, arrayOf(interventionId))
            return cursor.use { o_2.w(Photo::class.java, cursor) }
        }

        /**
         * Returns the STEP_FILE rows with that intervention_id; unlike the audio lookup, this one
         * has no guard against an empty id.
         */
        @JvmStatic
        fun findStepFilesByIntervention(interventionId: String?): ArrayList<StepFile> {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("STEP_FILE", null, "intervention_id = ?", arrayOf(interventionId), null, null, null)
            return cursor.use { o_2.w(StepFile::class.java, cursor) }
        }

        @JvmStatic
        fun findVideosByIntervention(interventionId: String?): ArrayList<Video>? {
            // Only null short-circuits here, returning null; an empty string still runs the query.
            if (interventionId == null) {
                return null
            }
            val cursor = JobApplication.instance.database.readableDatabase
                .query("VIDEO", null, "intervention_id = ?", arrayOf(interventionId), null, null, null)
            return cursor.use { o_2.w(Video::class.java, cursor) }
        }

        /**
         * Matches the audio_id column, which is a different column from the id used by
         * findAudioById.
         */
        @JvmStatic
        fun findAudioByAudioId(audioId: String): Audio? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("AUDIO", null, "audio_id = ?", arrayOf(audioId), null, null, null, "1")
            return cursor.use {
                var audio: Audio? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Audio::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        audio = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                audio
            }
        }

        /**
         * Returns the step's audios whose status holds the DIRTY or SAVING code of RecordStatus.
         */
        @JvmStatic
        fun findPendingAudios(interventionId: String, stepOrder: Int): ArrayList<Audio> {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("AUDIO", null, "intervention_id = ? and step_order = ? and status IN (?, ?)", arrayOf(interventionId, stepOrder.toString(), RecordStatus.DIRTY.code, RecordStatus.SAVING.code), null, null, null)
            return cursor.use { o_2.w(Audio::class.java, cursor) }
        }

        /**
         * Returns the step's files whose status is DIRTY or SAVING, using the same selection as
         * findPendingAudios.
         */
        @JvmStatic
        fun findPendingStepFiles(interventionId: String, stepOrder: Int): ArrayList<StepFile> {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("STEP_FILE", null, "intervention_id = ? and step_order = ? and status IN (?, ?)", arrayOf(interventionId, stepOrder.toString(), RecordStatus.DIRTY.code, RecordStatus.SAVING.code), null, null, null)
            return cursor.use { o_2.w(StepFile::class.java, cursor) }
        }

        @JvmStatic
        fun findPendingPhotos(interventionId: String, stepOrder: Int): ArrayList<Photo> {
            // Same status filter as findPhotosToSync, plus photo_drawing = 0, so pending drawing
            // photos are left out here.
            val sql = "SELECT photo.* FROM photo JOIN intervention ON intervention.id = photo.intervention WHERE intervention.id_intervention = ? AND photo.step_order = ? AND photo.status IN (?, ?) AND photo.photo_drawing = 0"
            val cursor = JobApplication.instance.database.readableDatabase
                .rawQuery(sql, arrayOf(interventionId, stepOrder.toString(), RecordStatus.DIRTY.code, RecordStatus.SAVING.code))
            return cursor.use { o_2.w(Photo::class.java, cursor) }
        }

        /**
         * Returns the step's videos whose status is DIRTY or SAVING.
         */
        @JvmStatic
        fun findPendingVideos(interventionId: String, stepOrder: Int): ArrayList<Video> {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("VIDEO", null, "intervention_id = ? and step_order = ? and status IN (?, ?)", arrayOf(interventionId, stepOrder.toString(), RecordStatus.DIRTY.code, RecordStatus.SAVING.code), null, null, null)
            return cursor.use { o_2.w(Video::class.java, cursor) }
        }

        /**
         * Returns the highest step_order of the intervention, or 0 when it has no steps.
         */
        @JvmStatic
        fun getLastStepOrder(interventionId: String): Int {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("RESULT_STEP", null, "intervention_id = ?", arrayOf(interventionId), null, null, "step_order DESC", "1")
            return cursor.use {
                var step: ResultStep? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = ResultStep::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        step = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                // Sorting by step_order DESC with limit 1 puts the highest order first, so orders
                // 1, 2 and 5 give 5. If no row exists or the model cannot be built, step stays
                // null and the result is 0.
                if (step == null) 0 else step.order
            }
        }

        @JvmStatic
        fun findPhotoIds(intervention: Intervention, stepOrder: Int): ArrayList<Long> {
            // The PHOTO.intervention column is bound with intervention.id, not the intervention's
            // id_intervention text. Photos that are deleted or are drawings are skipped, and the
            // rest come oldest first by DATETIME.
            val cursor = JobApplication.instance.database.readableDatabase
                .query("PHOTO", arrayOf("ID"), "intervention = ? AND step_order = ? AND NOT is_deleted AND NOT photo_drawing", arrayOf(intervention.id.toString(), stepOrder.toString()), null, null, "DATETIME ASC")
            return cursor.use {
                val photoIds = ArrayList<Long>()
                while (cursor.moveToNext()) {
                    try {
                        // Only the ID column is selected, so it sits at index 0. A row that fails
                        // to read is logged and skipped while the remaining ids are still
                        // collected.
                        photoIds.add(cursor.getLong(0))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                photoIds
            }
        }

        /** Number of STOCK rows of the company (0 without a company). */
        @JvmStatic
        fun countStocks(company: String?): Long {
            if (company == null) return 0L
            return DatabaseUtils.queryNumEntries(JobApplication.instance.database.readableDatabase, "STOCK", "company = ?", arrayOf(company))
        }

        /**
         * Returns the number of WAREHOUSE rows of the company, or 0 without a company, in the same
         * way as countStocks.
         */
        @JvmStatic
        fun countWarehouses(company: String?): Long {
            if (company == null) return 0L
            return DatabaseUtils.queryNumEntries(JobApplication.instance.database.readableDatabase, "WAREHOUSE", "company = ?", arrayOf(company))
        }

        /**
         * The photos of one step of the intervention whose data the server does not have yet
         * (status DIRTY, or SAVING from a send that did not finish), deleted ones included so the
         * deletion is sent too.
         */
        @JvmStatic
        fun findPhotosToSync(interventionId: String?, stepOrder: Int): ArrayList<Photo> {
            // Photos are reached through the intervention join as in findPhotosByIntervention.
            // Drawing photos are not filtered out, unlike in findPendingPhotos.
            val sql = "SELECT photo.* FROM PHOTO photo JOIN INTERVENTION intervention ON intervention.id = photo.intervention WHERE intervention.id_intervention = ? AND photo.step_order = ? AND photo.status IN (?, ?)"
            val cursor = JobApplication.instance.database.readableDatabase
                .rawQuery(sql, arrayOf(interventionId, stepOrder.toString(), RecordStatus.DIRTY.code, RecordStatus.SAVING.code))
            return cursor.use { o_2.w(Photo::class.java, cursor) }
        }

        /** As findPhotosToSync, for the step's videos. */
        @JvmStatic
        fun findVideosToSync(interventionId: String?, stepOrder: Int): ArrayList<Video> =
            findStepRowsToSync("VIDEO", Video::class.java, interventionId, stepOrder)

        /** As findPhotosToSync, for the step's audios. */
        @JvmStatic
        fun findAudiosToSync(interventionId: String?, stepOrder: Int): ArrayList<Audio> =
            findStepRowsToSync("AUDIO", Audio::class.java, interventionId, stepOrder)

        /** As findPhotosToSync, for the step's attached files. */
        @JvmStatic
        fun findStepFilesToSync(interventionId: String?, stepOrder: Int): ArrayList<StepFile> =
            findStepRowsToSync("STEP_FILE", StepFile::class.java, interventionId, stepOrder)

        /**
         * Shared query for VIDEO, AUDIO and STEP_FILE, which carry intervention_id directly. The
         * table is passed as the table name rather than bound, and only the three constant names
         * above are passed to it.
         */
        private fun <T> findStepRowsToSync(table: String, type: Class<T>, interventionId: String?, stepOrder: Int): ArrayList<T> {
            val cursor = JobApplication.instance.database.readableDatabase.query(
                table, null,
                "intervention_id = ? AND step_order = ? AND status IN (?, ?)",
                arrayOf(interventionId, stepOrder.toString(), RecordStatus.DIRTY.code, RecordStatus.SAVING.code),
                null, null, null
            )
            return cursor.use { o_2.w(type, cursor) }
        }

        @JvmStatic
        fun findUploadingPhotos(stepOrder: Int, interventionId: String, drawing: Boolean): ArrayList<Photo> {
            // Returns photos whose upload_state is the UPLOADING code. The drawing flag is written
            // into the SQL as 1 or 0 instead of being bound, so one call returns either drawing
            // photos or ordinary ones, never both.
            val sql = "SELECT photo.* FROM PHOTO photo JOIN INTERVENTION intervention ON intervention.id = photo.intervention WHERE intervention.id_intervention = ? AND photo.step_order = ? AND photo.upload_state = ? AND photo.photo_drawing = " + (if (drawing) "1" else "0")
            val cursor = JobApplication.instance.database.readableDatabase
                .rawQuery(sql, arrayOf(interventionId, stepOrder.toString(), UploadState.UPLOADING.code))
            return cursor.use { o_2.w(Photo::class.java, cursor) }
        }

        /**
         * Deletes the USER rows of userId except those whose companyid is in companiesToKeep; with
         * no companies, every row of that user is deleted. The companies kept and the rows about
         * to go are logged through AnalyticsTracker.
         */
        @JvmStatic
        fun deleteUsersExceptCompanies(userId: String, companiesToKeep: List<String>?) {
            var companies = companiesToKeep
            // A null list is treated like an empty one, so the code below handles a single case.
            if (companies == null || companies.isEmpty()) {
                companies = ArrayList()
            }
            val tracker = AnalyticsTracker
            tracker.getInstance()
            AnalyticsTracker.logMessage("UserDao-deleteAll: user " + userId + " companies to keep : " + TextUtils.join(",", companies))
            // args holds userId followed by one slot per company. For ["A", "B"] args is [userId,
            // A, B], and the loop appends ",?" only for B, giving "NOT IN(?,?)" once the query's
            // own first ? is counted.
            val args = arrayOfNulls<String>(companies.size + 1)
            args[0] = userId
            // the first company placeholder is written in the query itself
            val placeholders = StringBuilder()
            for (i in companies.indices) {
                if (i > 0) {
                    placeholders.append(",?")
                }
                args[i + 1] = companies[i]
            }
            val db = JobApplication.instance.database.writableDatabase
            // With no companies, the NOT IN part is left out entirely, leaving one ? to match args
            // of length 1.
            val selection = if (companies.isEmpty()) "user_id = ?" else "user_id = ? AND companyid NOT IN(?" + placeholders.toString() + ")"
            // The rows are read first only for the log message. If this read throws, the list is
            // empty and the delete below still runs.
            val deletedUsers: List<User> = try {
                val cursor = db.query("USER", null, selection, args, null, null, null)
                cursor.use { o_2.w(User::class.java, cursor) }
            } catch (e: Exception) {
                ArrayList()
            }
            if (deletedUsers.size > 0) {
                tracker.getInstance()
                AnalyticsTracker.logMessage("UserDao-deleteAll: users that will be deleted : " + deletedUsers.toString())
            }
            // The delete uses the same selection and args as the read, so it targets the rows just
            // logged.
            db.delete("USER", selection, args)
        }

        @JvmStatic
        fun findStepDataForStep(stepOrder: Int, interventionId: String?, key: String?): StepData? {
            // Finds the step by intervention and step order through the join to result_step, then
            // returns the first STEP_DATA row with the given key.
            val sql = "SELECT data.* FROM step_data AS data JOIN result_step ON data.result_step_id = result_step.id WHERE result_step.intervention_id = ? AND result_step.step_order = ? AND data.key = ?"
            val cursor = JobApplication.instance.database.readableDatabase
                .rawQuery(sql, arrayOf(interventionId, stepOrder.toString(), key))
            return cursor.use {
                var data: StepData? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = StepData::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        data = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                data
            }
        }

        @JvmStatic
        fun deleteWarehouses(warehouseIds: List<String>?) {
            // A null or empty list deletes nothing and does not open the database.
            if (warehouseIds != null && warehouseIds.size != 0) {
                val db = JobApplication.instance.database.writableDatabase
                if (warehouseIds.size > 1) {
                    var placeholders = "?"
                    // The string starts with "?" and gains ",?" for each id after the first, so
                    // three ids give "warehouse_id IN(?,?,?)".
                    for (i in warehouseIds.indices) {
                        if (i > 0) {
                            placeholders = ViewStringHelpers.concat(placeholders, ",?")
                        }
                    }
                    db.delete("WAREHOUSE", ErrorLogger.concatThree("warehouse_id IN(", placeholders, ")"), Z3_2.h(warehouseIds))
                } else {
                    // A single id uses plain equality instead of an IN list.
                    db.delete("WAREHOUSE", "warehouse_id = ?", arrayOf(warehouseIds[0]))
                }
            }
        }

        @JvmStatic
        fun findPdfAnnotationsOnOtherSteps(interventionId: String?, stepOrder: Int, annotateFileId: Long?): ArrayList<StepData> {
            // Returns the PDF_ANNOTATION step data of the same intervention's other steps
            // (step_order != stepOrder) that are linked through ANNOTATE_FILE_STEP to the given
            // annotate file.
            val sql = "SELECT sd.* FROM STEP_DATA sd JOIN RESULT_STEP rs ON rs.id = sd.result_step_id JOIN ANNOTATE_FILE_STEP fs ON fs.result_step_id = rs.id WHERE rs.intervention_id = ? AND rs.step_order != ? AND type = ? AND fs.annotate_file_id = ?"
            val cursor = JobApplication.instance.database.readableDatabase
                .rawQuery(sql, arrayOf(interventionId, stepOrder.toString(), StepDataType.PDF_ANNOTATION.value, annotateFileId.toString()))
            return cursor.use { o_2.w(StepData::class.java, cursor) }
        }

        /**
         * Returns the first STEP_TYPE row with the given step_type_id.
         */
        @JvmStatic
        fun findStepType(stepTypeId: String): StepType? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("STEP_TYPE", null, "step_type_id = ?", arrayOf(stepTypeId), null, null, null, "1")
            return cursor.use {
                var stepType: StepType? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = StepType::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        stepType = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                stepType
            }
        }

        /**
         * Lists the stock lines of a product together with their warehouse, address and dealer,
         * leaving out the given stock ids; the result feeds findSelectableStocks.
         */
        @JvmStatic
        fun findProductStocks(productId: String, excludedStockIds: ArrayList<String>): ArrayList<WarehouseStock> {
            val size = excludedStockIds.size
            var placeholders = ""
            // Builds one ? per excluded id, so two ids give "?,?".
            for (i in 0 until size) {
                if (i == 0) placeholders = ViewStringHelpers.concat(placeholders, "?")
                else placeholders = ViewStringHelpers.concat(placeholders, ",?")
            }
            // productId is bound first and the excluded ids after it, matching the order of the ?
            // marks in the SQL.
            val args = ArrayList<String>()
            args.add(productId)
            args.addAll(excludedStockIds)
            val db = JobApplication.instance.database.readableDatabase
            val stocks = ArrayList<WarehouseStock>()
            try {
                // The warehouse join is an inner join, so a stock needs an existing warehouse row.
                // Address, buy price and dealer entity are LEFT joins, so missing ones leave null
                // fields instead of dropping the stock. With no excluded ids the list is "NOT
                // IN()", which SQLite accepts and which keeps every stock.
                val cursor = db.rawQuery("SELECT warehouse.name, warehouse.mobile, address.full_address, stock.stock_id, stock.quantity, entity.label FROM stock JOIN product ON product.product_id = stock.product_id JOIN warehouse ON warehouse.warehouse_id = stock.warehouse_id LEFT JOIN address ON warehouse.location = address.address_id LEFT JOIN buy_price ON stock.buy_price_id = buy_price.buy_price_id LEFT JOIN entity ON entity.entity_id = buy_price.dealer WHERE product.product_id= ? AND stock.stock_id NOT IN("
                        + placeholders + ")", Z3_2.h(args))
                cursor.use {
                    while (cursor.moveToNext()) {
                        val stock = WarehouseStock()
                        stock.stockId = o_2.u(cursor, cursor.getColumnIndex("STOCK_ID"))
                        stock.quantity = o_2.l(cursor, cursor.getColumnIndex("QUANTITY"))
                        stock.warehouseName = o_2.u(cursor, cursor.getColumnIndex("NAME"))
                        val mobile = o_2.m(cursor, cursor.getColumnIndex("MOBILE"))
                        // MOBILE is read as an integer, and only the value 1 sets mobile to true.
                        stock.mobile = mobile == 1
                        stock.fullAddress = o_2.u(cursor, cursor.getColumnIndex("FULL_ADDRESS"))
                        stock.dealerLabel = o_2.u(cursor, cursor.getColumnIndex("LABEL"))
                        stocks.add(stock)
                    }
                }
                return stocks
            } catch (e: Exception) {
                // Unlike the single-row finders, a failure here is logged through ErrorLogger and
                // rethrown, so the caller gets the exception instead of a partial list.
                ErrorLogger.logError(AnalyticsTracker, e)
                throw e
            }
        }

        /**
         * The stocks a stock line of the product can be taken from (findProductStocks, leaving out
         * the given stock ids), as list items: id the warehouse's name, label its address,
         * reference the stock id, amount the quantity, unit the dealer, enabled whether the
         * warehouse is a mobile one.
         */
        @JvmStatic
        fun findSelectableStocks(productId: String?, excludedStockIds: ArrayList<String>?): ArrayList<ParcelableItem> {
            val items = ArrayList<ParcelableItem>()
            if (productId == null) return items
            // A null exclusion list is treated as empty, so every stock of the product is kept;
            // one item is produced per stock, in findProductStocks order.
            for (stock in findProductStocks(productId, excludedStockIds ?: ArrayList())) {
                val item = ParcelableItem()
                item.id = stock.warehouseName
                item.label = stock.fullAddress
                item.reference = stock.stockId
                item.amount = stock.quantity
                item.unit = stock.dealerLabel
                item.enabled = stock.mobile
                items.add(item)
            }
            return items
        }

        /**
         * Returns the first ADDRESS row with the given address_id, or null for a null or empty id.
         */
        @JvmStatic
        fun findAddress(addressId: String?): Address? {
            if (TextUtils.isEmpty(addressId)) {
                return null
            }
            val cursor = JobApplication.instance.database.readableDatabase
                .query("ADDRESS", null, "address_id = ?", arrayOf(addressId), null, null, null, "1")
            return cursor.use {
                var address: Address? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = Address::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        address = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                address
            }
        }

        @JvmStatic
        fun findVideoIds(interventionId: String, stepOrder: Int): ArrayList<Long> {
            // Unlike findPhotoIds, videos are matched by the intervention_id text with no
            // ordering. A row counts as not deleted when is_deleted is in any of the three listed
            // unset forms.
            val cursor = JobApplication.instance.database.readableDatabase
                .query("VIDEO", arrayOf("ID"), "intervention_id = ? AND step_order = ? AND (is_deleted = 0 OR is_deleted = \"\" OR is_deleted is null)", arrayOf(interventionId, stepOrder.toString()), null, null, null)
            return cursor.use {
                val videoIds = ArrayList<Long>()
                while (cursor.moveToNext()) {
                    try {
                        // A row that fails to read is logged and skipped, and the loop goes on.
                        videoIds.add(cursor.getLong(0))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                videoIds
            }
        }

        /**
         * Returns every ANNOTATE_FILE row whose INTERVENTION_ID equals the given id, bound as
         * text.
         */
        @JvmStatic
        fun findAnnotateFilesByIntervention(interventionId: String?): ArrayList<AnnotateFile> {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("ANNOTATE_FILE", null, "INTERVENTION_ID = ?", arrayOf(interventionId.toString()), null, null, null, null)
            return cursor.use { o_2.w(AnnotateFile::class.java, cursor) }
        }

        /**
         * Returns the company's warehouse ids with one entry per WAREHOUSE row, so the list length
         * equals the row count even when some entries are null.
         */
        @JvmStatic
        fun findWarehouseIds(company: String): ArrayList<String?> {
            val db = JobApplication.instance.database.readableDatabase
            val warehouseIds = ArrayList<String?>()
            try {
                val cursor = db.rawQuery("SELECT warehouse_id FROM WAREHOUSE WHERE company = ?", arrayOf(company))
                cursor.use {
                    while (cursor.moveToNext()) {
                        val columnIndex = cursor.getColumnIndex("WAREHOUSE_ID")
                        var warehouseId: String? = null
                        // SQL NULL is checked before reading, so getString is only called on a
                        // present value.
                        if (!cursor.isNull(columnIndex)) {
                            val value = cursor.getString(columnIndex)
                            // a stored "null" text counts as no id
                            if (value != null && "null" != value) {
                                warehouseId = value
                            }
                        }
                        warehouseIds.add(warehouseId)
                    }
                }
                return warehouseIds
            } catch (e: Exception) {
                // Read errors are logged through ErrorLogger and rethrown rather than returning
                // the ids gathered so far.
                ErrorLogger.logError(AnalyticsTracker, e)
                throw e
            }
        }

        /**
         * Returns the intervention's special requests, newest first by CREATED_AT.
         */
        @JvmStatic
        fun findSpecialRequestsByIntervention(interventionId: String): ArrayList<SpecialRequest> {
            val db = JobApplication.instance.database.readableDatabase
            return o_2.w(SpecialRequest::class.java, db.query("SPECIAL_REQUEST", null, "INTERVENTION_ID = ?", arrayOf(interventionId), null, null, "CREATED_AT DESC"))
        }

        /**
         * Writing is left to the model's own save method, which receives the writable database.
         */
        @JvmStatic
        fun saveAnnotateFile(file: AnnotateFile) {
            file.save(JobApplication.instance.database.writableDatabase)
        }

        /**
         * Delegates to findUserByEmail with the current user's email and companyId; a null current
         * user gives null.
         */
        @JvmStatic
        fun findUserForCurrentUser(currentUser: CurrentUser?): User? {
            if (currentUser == null) {
                return null
            }
            return findUserByEmail(currentUser.email, currentUser.companyId)
        }

        /**
         * Returns false without writing anything when no step exists at stepOrder. Otherwise it
         * inserts a link row unless one already exists, and returns true.
         */
        @JvmStatic
        fun linkAnnotateFileToStep(interventionId: String?, stepOrder: Int, file: AnnotateFile): Boolean {
            // If no step exists at stepOrder, the method returns false before looking for or
            // writing any link.
            val step = findResultStep(interventionId, stepOrder) ?: return false
            // Checks for an existing link row with this file id and the step's database id.
            val cursor = JobApplication.instance.database.readableDatabase
                .query("ANNOTATE_FILE_STEP", null, "annotate_file_id = ? AND result_step_id = ?", arrayOf(file.id.toString(), step.databaseId.toString()), null, null, null)
            cursor.use {
                var existingLink: AnnotateFileStep? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = AnnotateFileStep::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        existingLink = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                        // If the existing row cannot be built, it is treated as no link, so a new
                        // row is inserted.
                        existingLink = null
                    }
                }
                val annotateFileId = file.id
                // The !! throws if the step's databaseId is null, and this happens before any
                // insert.
                val resultStepId: Long = step.databaseId!!
                val writableDatabase = JobApplication.instance.database.writableDatabase
                val values = ContentValues()
                values.put("RESULT_STEP_ID", resultStepId)
                // A null file id is written as an explicit NULL in ANNOTATE_FILE_ID.
                if (annotateFileId == null) {
                    values.putNull("ANNOTATE_FILE_ID")
                } else {
                    values.put("ANNOTATE_FILE_ID", annotateFileId)
                }
                // The insert runs only when no link was found, so linking the same file and step
                // twice leaves a single row.
                if (existingLink == null) {
                    writableDatabase.insert("ANNOTATE_FILE_STEP", null, values)
                }
            }
            // Returns true whenever the step exists, including when the link was already there and
            // nothing was written.
            return true
        }

        /**
         * Returns the ANNOTATE_FILE row whose ID column equals id, or null.
         */
        @JvmStatic
        fun findAnnotateFileById(id: Long?): AnnotateFile? {
            val cursor = JobApplication.instance.database.readableDatabase
                .query("ANNOTATE_FILE", null, "ID = ?", arrayOf(id.toString()), null, null, null, "1")
            return cursor.use {
                var annotateFile: AnnotateFile? = null
                if (cursor.moveToNext()) {
                    try {
                        val instance = AnnotateFile::class.java.getDeclaredConstructor().newInstance()
                        instance.init(cursor)
                        annotateFile = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                annotateFile
            }
        }

        /**
         * Runs queryCompanyProducts and copies five columns of each row into a ProductSearchItem,
         * keeping the query's label order.
         */
        @JvmStatic
        fun searchProducts(company: String, search: String?, excludedStockIds: List<String>?): ArrayList<ProductSearchItem> {
            val db = JobApplication.instance.database.readableDatabase
            val products = ArrayList<ProductSearchItem>()
            try {
                val cursor = queryCompanyProducts(db, company, search, excludedStockIds)
                cursor.use {
                    while (cursor.moveToNext()) {
                        val product = ProductSearchItem()
                        product.productId = o_2.u(cursor, cursor.getColumnIndex("PRODUCT_ID"))
                        product.productName = o_2.u(cursor, cursor.getColumnIndex("LABEL"))
                        product.productDescription = o_2.u(cursor, cursor.getColumnIndex("DESCRIPTION"))
                        product.productUnit = o_2.u(cursor, cursor.getColumnIndex("UNIT"))
                        product.productReference = o_2.u(cursor, cursor.getColumnIndex("REFERENCE"))
                        products.add(product)
                    }
                }
                return products
            } catch (e: Exception) {
                ErrorLogger.logError(AnalyticsTracker, e)
                // A failure while querying or reading is logged through ErrorLogger and rethrown,
                // so callers never get a partly filled list.
                throw e
            }
        }
    }
}
