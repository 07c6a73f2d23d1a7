/*
 * Builds and upgrades the app's local SQLite database, covering interventions, steps, media,
 * equipment, stock, absences, time tracking, fluid records and tickets. SQLiteOpenHelper calls
 * onCreate when the file has no schema yet, and onUpgrade when the stored version is below the
 * version passed to the constructor. On a fresh install only onCreate runs, and none of the
 * scripts in DatabaseMigrations. So any column or table that a migration adds must also appear in
 * the matching CREATE statement, or new installs and upgraded installs end up with different
 * schemas.
 */
package app.badge

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Passes all four arguments straight to SQLiteOpenHelper, so the platform's rules apply. A null
 * name gives an in-memory database, and a null factory uses the default cursor. A version below 1
 * makes the constructor throw. There is no onDowngrade override, so opening a file whose stored
 * version is higher than version makes the inherited handler throw. Nothing is opened here: the
 * schema work runs on the first getWritableDatabase or getReadableDatabase call.
 */
class InterventionDatabaseHelper(
   context: Context?,
   name: String?,
   factory: SQLiteDatabase.CursorFactory?,
   version: Int
) : SQLiteOpenHelper(context, name, factory, version) {
    /**
     * SQLiteOpenHelper runs this inside one transaction and stores the version only after it
     * returns, so if any statement throws, every table rolls back and the next open calls onCreate
     * again. The tables have no FOREIGN KEY clauses. Links such as RESULT_STEP_ID,
     * ANNOTATE_FILE_ID, BRITEDEX_ID and TIME_TRACKING_ID are plain columns, so deletes never
     * cascade and callers keep them consistent. Each ID INTEGER PRIMARY KEY is the rowid alias and
     * gets a value when an insert leaves it null. Backticks quote names that clash with SQL
     * keywords, such as KEY, END and FROM. SQLite stores DATETIME and DATE columns with numeric
     * affinity and DOUBLE columns with real affinity.
     */
    override fun onCreate(db: SQLiteDatabase) {
        //language=SQLite
        db.execSQL("CREATE TABLE INTERVENTION (" +
                "ID INTEGER PRIMARY KEY," +
                "ID_INTERVENTION TEXT," +
                "TITLE TEXT," +
                "BEGIN_AT DATETIME," +
                "ENDED_AT DATETIME," +
                "REAL_BEGIN_AT DATETIME," +
                "REAL_ENDED_AT DATETIME," +
                "STATUS TEXT," +
                "LODGEMENT_APARTMENT TEXT," +
                "LODGEMENT_FLOOR TEXT," +
                "LODGEMENT_BUILDING TEXT," +
                "ORDER_ID TEXT," +
                "ORDER_REF TEXT," +
                "ORDER_DESCRIPTION TEXT," +
                "ORDER_LOCATION_STREET TEXT," +
                "ORDER_LOCATION_STREET_LINE2 TEXT," +
                "ORDER_LOCATION_CITY TEXT," +
                "ORDER_LOCATION_ZIP_CODE TEXT," +
                "ORDER_LOCATION_COUNTRY TEXT," +
                "SHIPPING_ENTITY_ADDRESS_STATE_PROVINCE TEXT," +
                "CLIENT_LABEL TEXT," +
                "PROBLEMS TEXT," +
                "WITHOUT_DATE INTEGER NOT NULL DEFAULT 1," +
                "INTERRUPT TEXT," +
                "ATTACHMENTS TEXT," +
                "EQUIPMENTS TEXT," +
                "TECHNICIANS TEXT," +
                "OWNER_TECHNICIAN_ID TEXT," +
                "REFUSED_DATE DATETIME," +
                "REFUSED_REASON TEXT," +
                "ON_SITE_CONTACTS TEXT," +
                "RELATED_STOCKS TEXT," +
                "RELATED_STOCKS_STATUS TEXT," +
                "ON_CALL_TENANT_DATA TEXT," +
                "ON_CALL_ADDRESS TEXT," +
                "CUSTOM_FIELDS TEXT," +
                "BILLING_ENTITY_CUSTOM_FIELDS TEXT," +
                "ORDER_CUSTOM_FIELDS TEXT," +
                "NUMBER INTEGER," +
                "SUB_NUMBER INTEGER," +
                "SHIPPING_ENTITY TEXT," +
                "SHIPPING_ENTITY_LABEL TEXT," +
                "SHIPPING_ENTITY_CUSTOM_FIELDS TEXT," +
                "ENTITY_TYPE TEXT," +
                "USER Long," +
                "NOVELTY INTEGER," +
                "OWNER TEXT," +
                "ON_CALL INTEGER," +
                "LODGEMENT_DOOR TEXT," +
                "LODGEMENT_STAIR TEXT," +
                "LODGEMENT_INTERCOM TEXT," +
                "PRIORITY TEXT," +
                "INTERRUPTIONS TEXT," +
                "TRAVEL TEXT," +
                "RETURN_TRAVEL TEXT," +
                "LAT DOUBLE," +
                "LON DOUBLE," +
                "TYPE_ID TEXT," +
                "TYPE_REVISION INTEGER," +
                "DEMO INTEGER," +
                "CREATED_AT DATETIME," +
                "UPDATED_AT DATETIME," +
                "ORDER_NUMBER TEXT," +
                "DUE_DATE DATETIME," +
                "BILLING_ENTITY TEXT," +
                "STATE_LABEL TEXT," +
                "INTENT_CONTRACT_ID TEXT," +
                "SOLIBOX INTEGER NOT NULL DEFAULT 0" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE TYPE (" +
                "ID INTEGER PRIMARY KEY," +
                "REVISION INTEGER," +
                "TYPE_ID TEXT," +
                "LABEL TEXT," +
                "COMPANY TEXT," +
                "STEPS TEXT," +
                "FIRST_STEP TEXT," +
                "PROBLEMS TEXT," +
                "OPTS TEXT," +
                "INTERRUPTION_REASONS TEXT," +
                "REFUSED_REASONS TEXT," +
                "FLAGS TEXT," +
                "DELETED INTEGER," +
                "RECORD_TRAVEL INTEGER," +
                "RECORD_RETURN_TRAVEL INTEGER," +
                "REFUSABLE INTEGER," +
                "FILES TEXT," +
                "IS_ON_CALL INTEGER DEFAULT 0," +
                "IS_DRAFT INTEGER DEFAULT 0" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE USER (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID TEXT," +
                "COMPANY_NAME TEXT," +
                "FIRST_NAME TEXT," +
                "LAST_NAME TEXT," +
                "EMAIL TEXT," +
                "COMPANYID TEXT," +
                "CUSTOM_FIELDS TEXT," +
                "COMPANY_SETTINGS TEXT," +
                "COMPANY_CUSTOM_FIELDS TEXT," +
                "FLAGS TEXT," +
                "METADATA TEXT," +
                "ALIA_COMPANY_SETTINGS TEXT," +
                "DEFAULT_COMPANY TEXT," +
                "APP_MODULES TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ATTACHMENT (" +
                "ID INTEGER PRIMARY KEY," +
                "TYPE TEXT," +
                "TITLE TEXT," +
                "NAME TEXT," +
                "IDS3 TEXT," +
                "SIZE TEXT," +
                "SRC TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE RESULT_STEP (" +
                "ID INTEGER PRIMARY KEY," +
                "STEP_ID TEXT," +
                "INTERVENTION_ID TEXT," +
                "STEP_ORDER INTEGER," +
                "BEGIN_STEP DATETIME," +
                "STATUS TEXT," +
                "STEP_FORMS TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE STEP_DATA (" +
                "ID INTEGER PRIMARY KEY," +
                "`KEY` TEXT," +
                "VALUE TEXT," +
                "TYPE TEXT," +
                "RESULT_STEP_ID INTEGER," +
                "STATUS TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE STEP_TYPE (" +
                "ID INTEGER PRIMARY KEY," +
                "STEP_TYPE_ID TEXT," +
                "TYPE TEXT," +
                "TYPE_ID TEXT," +
                "LABEL TEXT," +
                "INPUT TEXT," +
                "OUTPUT TEXT," +
                "NEXT TEXT," +
                "FORM TEXT," +
                "INTERRUPTABLE INTEGER," +
                "TYPE_REVISION INTEGER," +
                "API_STEP_TYPE_ID TEXT," +
                "API_NEXT_STEP_TYPE_ID TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE STEP_FILE (" +
                "ID INTEGER PRIMARY KEY," +
                "NAME TEXT," +
                "ORIGINAL_NAME TEXT," +
                "ID_S3 TEXT," +
                "INTERVENTION_ID TEXT," +
                "UPLOAD_STATE TEXT," +
                "STATUS TEXT," +
                "STEP_ORDER INTEGER," +
                "MOBILE_ID TEXT," +
                "DATE_TIME DATETIME," +
                "IS_DELETED INTEGER, " +
                "SIZE TEXT," +
                "COMMENT TEXT," +
                "TYPE TEXT," +
                "INPUT_PATH TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE AUDIO (" +
                "ID INTEGER PRIMARY KEY," +
                "AUDIO_ID TEXT," +
                "FILE_NAME TEXT," +
                "COMMENT TEXT," +
                "ID_S3 TEXT," +
                "INTERVENTION_ID TEXT," +
                "DURATION INTEGER," +
                "UPLOAD_STATE TEXT," +
                "STATUS TEXT," +
                "STEP_ORDER INTEGER," +
                "MOBILE_ID TEXT," +
                "DATE_TIME DATETIME," +
                "IS_DELETED INTEGER," +
                "FILE_PATH TEXT, " +
                "MIME_TYPE TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ANNOTATE_FILE (" +
                "ID INTEGER PRIMARY KEY," +
                "NAME TEXT," +
                "ORIGINAL_NAME TEXT," +
                "ID_S3 TEXT," +
                "INTERVENTION_ID TEXT," +
                "UPLOAD_STATE TEXT," +
                "MOBILE_ID TEXT," +
                "DATE_TIME DATETIME," +
                "IS_DELETED INTEGER," +
                "SIZE TEXT," +
                "TYPE TEXT," +
                "INPUT_PATH TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ANNOTATE_FILE_STEP (" +
                "ID INTEGER PRIMARY KEY," +
                "RESULT_STEP_ID INTEGER," +
                "ANNOTATE_FILE_ID INTEGER" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ADDRESS (" +
                "ID INTEGER PRIMARY KEY," +
                "ADDRESS_ID TEXT," +
                "LABEL TEXT," +
                "ADDRESS_LINE1 TEXT," +
                "ADDRESS_LINE2 TEXT," +
                "POSTAL_CODE TEXT," +
                "CITY TEXT," +
                "STATE_PROVINCE TEXT," +
                "COUNTRY TEXT," +
                "FLOOR TEXT," +
                "APARTMENT TEXT," +
                "BUILDING TEXT," +
                "INTERCOM TEXT," +
                "STAIRS TEXT," +
                "DOOR TEXT," +
                "FULL_ADDRESS TEXT," +
                "LAT REAL," +
                "LON REAL," +
                "UPDATED_AT DATETIME" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE BUY_PRICE (" +
                "ID INTEGER PRIMARY KEY," +
                "BUY_PRICE_ID TEXT," +
                "PRODUCT_ID TEXT," +
                "DEALER TEXT," +
                "COMPANY TEXT," +
                "UPDATED_AT DATETIME," +
                "CREATED_AT DATETIME" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE CLIP_ART (" +
                "ID INTEGER PRIMARY KEY," +
                "CLIP_ART_ID TEXT," +
                "NAME TEXT," +
                "TYPE TEXT," +
                "COMPANY TEXT," +
                "DOWNLOADED INTEGER," +
                "FILE_ID TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE CONFIG (" +
                "ID INTEGER PRIMARY KEY," +
                "VERSION TEXT," +
                "`KEY` TEXT," +
                "VALUE TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ENTITY (" +
                "ID INTEGER PRIMARY KEY," +
                "ENTITY_ID TEXT," +
                "PARENT TEXT," +
                "CHILDREN TEXT," +
                "DEFAULT_ADDRESS TEXT," +
                "CONTACTS TEXT," +
                "EMAILS TEXT," +
                "PHONES TEXT," +
                "KEYWORD TEXT," +
                "TAGS TEXT," +
                "NUMBER TEXT," +
                "SIRET TEXT," +
                "VAT_INTRACOM TEXT," +
                "APEC_CODE TEXT," +
                "CUSTOM_FIELDS TEXT," +
                "SHARE TEXT," +
                "LABEL TEXT," +
                "UPDATED_AT DATETIME" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE PRODUCT (" +
                "ID INTEGER PRIMARY KEY," +
                "PRODUCT_ID TEXT," +
                "LABEL TEXT," +
                "DEFAULT_QUANTITY INTEGER," +
                "UNIT TEXT," +
                "REFERENCE TEXT," +
                "DESCRIPTION TEXT," +
                "CATEGORIES TEXT," +
                "COMPANY TEXT," +
                "UPDATED_AT DATETIME," +
                "CREATED_AT DATETIME," +
                "IMAGE TEXT," +
                "CUSTOM_FIELDS TEXT," +
                "DEALER_PRICES TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE STOCK (" +
                "ID INTEGER PRIMARY KEY," +
                "STOCK_ID TEXT," +
                "QUANTITY REAL," +
                "PRODUCT_ID TEXT," +
                "WAREHOUSE_ID TEXT," +
                "BUY_PRICE_ID TEXT," +
                "COMPANY TEXT," +
                "UPDATED_AT DATETIME," +
                "CREATED_AT DATETIME" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE VIDEO (" +
                "ID INTEGER PRIMARY KEY," +
                "NAME TEXT," +
                "COMMENT TEXT," +
                "INTERVENTION_ID TEXT," +
                "STEP_ORDER INTEGER," +
                "STATUS TEXT," +
                "UPLOAD_STATE TEXT," +
                "DURATION INTEGER," +
                "IS_DELETED INTEGER," +
                "ID_S3 TEXT," +
                "MOBILE_ID TEXT," +
                "DATE_TIME DATETIME," +
                "MIME_TYPE TEXT," +
                "GALLERY INTEGER NOT NULL DEFAULT 0" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE WAREHOUSE (" +
                "ID INTEGER PRIMARY KEY," +
                "WAREHOUSE_ID TEXT," +
                "NAME TEXT," +
                "LOCATION TEXT," +
                "MOBILE INTEGER," +
                "COMPANY TEXT," +
                "UPDATED_AT DATETIME," +
                "CREATED_AT DATETIME" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE NOTIFICATION (" +
                "ID INTEGER PRIMARY KEY," +
                "TYPE TEXT," +
                "TARGET TEXT," +
                "COMPANY TEXT," +
                "MESSAGE TEXT," +
                "DATE_TIME DATETIME," +
                "NOTIFICATION_READ INTEGER," +
                "CONTENT TEXT," +
                "TITLE TEXT," +
                "NOTIFICATION_ID INTEGER," +
                "USER INTEGER," +
                "INTERVENTION INTEGER" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE NOTIFICATION_CONFIGURATION (" +
                "ID INTEGER PRIMARY KEY," +
                "NOTIFICATION_NAME TEXT," +
                "LABEL TEXT," +
                "NOTIFICATION_CENTER_ENABLED INTEGER," +
                "NOTIFICATION_MANAGER_ENABLED INTEGER," +
                "USER_ID TEXT," +
                "COMPANY TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE DRAWING (" +
                "ID INTEGER PRIMARY KEY," +
                "STATUS TEXT," +
                "DRAW_PATH TEXT," +
                "INTERVENTION_ID TEXT," +
                "STEP_ORDER INTEGER," +
                "FIELD TEXT," +
                "STEP_ID TEXT," +
                "`DATETIME` DATETIME," +
                "IDS3 TEXT," +
                "DRAWING_JSON TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE PHOTO (" +
                "ID INTEGER PRIMARY KEY," +
                "NAME TEXT," +
                "STATUS TEXT," +
                "ID_S3 TEXT," +
                "COMMENT TEXT," +
                "SHOULD_COMPRESS INTEGER," +
                "COMPRESS TEXT," +
                "PHOTO_DRAWING_ID INTEGER," +
                "DRAWING_JSON TEXT," +
                "`DATETIME` DATETIME," +
                "IS_DELETED INTEGER," +
                "LAT REAL," +
                "LON REAL," +
                "UPLOAD_STATE TEXT," +
                "INTERVENTION INTEGER," +
                "STEP_ORDER INTEGER," +
                "MOBILE_ID TEXT," +
                "GALLERY INTEGER," +
                "PHOTO_DRAWING INTEGER, " +
                "MIME_TYPE TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EQUIPMENT_INTERVENTION (" +
                "ID INTEGER PRIMARY KEY," +
                "INTERVENTION_ID TEXT," +
                "TITLE TEXT," +
                "DESCRIPTION TEXT," +
                "STATUS TEXT," +
                "BEGIN_AT TEXT," +
                "TECHNICIANS TEXT," +
                "REAL_BEGIN_AT TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EQUIPMENT_CATEGORY (" +
                "ID INTEGER PRIMARY KEY," +
                "CATEGORY_ID TEXT," +
                "LABEL TEXT," +
                "EQUIPMENT_MASK TEXT," +
                "EQUIPMENT_TYPE_MASK TEXT," +
                "COMPANY_ID TEXT," +
                "IS_DELETED INTEGER," +
                "IS_ARCHIVED INTEGER," +
                "ENABLED INTEGER" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EQUIPMENT_WAREHOUSE (" +
                "ID INTEGER PRIMARY KEY," +
                "WAREHOUSE_ID TEXT," +
                "LABEL TEXT," +
                "ADDRESS TEXT," +
                "COMPANY_ID TEXT," +
                "UPDATED_AT TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EQUIPMENT_TYPE (" +
                "ID INTEGER PRIMARY KEY," +
                "EQUIPMENT_TYPE_ID TEXT," +
                "TYPE TEXT," +
                "CATEGORY TEXT," +
                "FILES TEXT," +
                "COMPANY_ID TEXT," +
                "IS_DELETED INTEGER," +
                "IS_ARCHIVED INTEGER," +
                "UPDATED_AT TEXT," +
                "CUSTOM_FIELDS TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EQUIPMENT_STATUS (" +
                "ID INTEGER PRIMARY KEY," +
                "STATUS_ID TEXT," +
                "NAME TEXT," +
                "COMPANY_ID TEXT," +
                "IS_DELETED INTEGER," +
                "IS_ARCHIVED INTEGER" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EQUIPMENT_INTERVENTION_EQUIPMENT (" +
                "ID INTEGER PRIMARY KEY," +
                "EQUIPMENT_ID TEXT," +
                "INTERVENTION_ID TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE CUSTOM_FIELD (" +
                "ID INTEGER PRIMARY KEY," +
                "CUSTOMFIELD_ID TEXT," +
                "POSITION INTEGER," +
                "COMPANY_ID TEXT," +
                "TYPE TEXT," +
                "MODEL TEXT," +
                "LABEL TEXT," +
                "`KEY` TEXT," +
                "CATEGORY_ID TEXT," +
                "OPTIONS TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EQUIPMENT (" +
                "ID INTEGER PRIMARY KEY," +
                "EQUIPMENT_ID TEXT," +
                "NAME TEXT," +
                "EQUIPMENT_TYPE TEXT," +
                "STATUS TEXT," +
                "ENTRY_DATE TEXT," +
                "DESCRIPTION TEXT," +
                "SERIAL_NUMBER TEXT," +
                "PROVIDER TEXT," +
                "WEAR TEXT," +
                "CURRENT_LEASING_ID TEXT," +
                "FILES TEXT," +
                "CUSTOM_FIELDS TEXT," +
                "WARRANTY_START TEXT," +
                "WARRANTY_END TEXT," +
                "IMAGE TEXT," +
                "WAREHOUSE TEXT," +
                "COMPANY_ID TEXT," +
                "IS_DELETED INTEGER," +
                "UPDATED_AT TEXT," +
                "IS_ARCHIVED INTEGER," +
                "EXTRA_DATA TEXT," +
                "CREATION INTEGER," +
                "CURRENT_LOCATION TEXT," +
                "FLUIDTECH TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EDITION_REQUEST (" +
                "ID INTEGER PRIMARY KEY," +
                "EQUIPMENT_ID TEXT," +
                "REQUEST_JSON TEXT," +
                "STATUS TEXT," +
                "PHOTO_MOBILE_ID TEXT," +
                "INMAIL_ID TEXT," +
                "REQUEST_ATTEMPTS INTEGER" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE QRCODE (" +
                "ID INTEGER PRIMARY KEY," +
                "COMPANY_ID TEXT," +
                "QRCODE_ID TEXT," +
                "BASE_URL TEXT," +
                "SHORT_LINK TEXT," +
                "MODEL_ID TEXT," +
                "TYPE TEXT," +
                "UPDATED_AT TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EQUIPMENT_PHOTO (" +
                "ID INTEGER PRIMARY KEY," +
                "MOBILE_ID TEXT," +
                "FILE_PATH TEXT," +
                "STATUS TEXT," +
                "IDS3 TEXT," +
                "EQUIPMENT_ID TEXT," +
                "SHOULD_COMPRESS INTEGER," +
                "COMPRESSED INTEGER" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EQUIPMENT_LEASE (" +
                "ID INTEGER PRIMARY KEY," +
                "EQUIPMENT_ID TEXT," +
                "LEASE_ID TEXT," +
                "FILES TEXT," +
                "COMPANY_ID TEXT," +
                "BEGIN_AT TEXT," +
                "END_AT TEXT," +
                "CONTRACT_START TEXT," +
                "CONTRACT_END TEXT," +
                "TYPE TEXT," +
                "MEMO TEXT," +
                "WARRANTY TEXT," +
                "IS_DELETED INTEGER," +
                "IS_ARCHIVED INTEGER," +
                "VERSION Int," +
                "DESCRIPTION TEXT," +
                "BILLING_ENTITY_ID TEXT," +
                "SHIPPING_ENTITY_ID TEXT," +
                "UPDATED_AT TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE EMPLOYEE (" +
                "ID INTEGER PRIMARY KEY," +
                "EMPLOYEE_ID TEXT," +
                "COMPANY_ID TEXT," +
                "USER_ID TEXT," +
                "LASTNAME TEXT," +
                "FIRSTNAME TEXT," +
                "BIRTH_DATE DATE," +
                "IS_TEMPORARY INTEGER," +
                "AGENCY TEXT," +
                "PHONES TEXT," +
                "EMAILS TEXT," +
                "COLOR TEXT," +
                "PHOTO TEXT," +
                "IS_DELETED INTEGER," +
                "IS_ARCHIVED INTEGER," +
                "CUSTOM_FIELDS TEXT," +
                "SHIFT TEXT," +
                "SKILLS TEXT," +
                "FILES TEXT," +
                "ADDRESS TEXT," +
                "FLAGS TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ABSENCE (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER," +
                "ABSENCE_ID TEXT," +
                "EMPLOYEE_ID TEXT," +
                "EMPLOYEE_FIRSTNAME TEXT," +
                "EMPLOYEE_LASTNAME TEXT," +
                "COMPANY_ID TEXT," +
                "CREATED_AT DATE," +
                "UPDATED_AT DATE," +
                "START DATE," +
                "`END` DATE," +
                "IS_ARCHIVED INTEGER," +
                "IS_DELETED INTEGER," +
                "DAYS DOUBLE," +
                "COMMENT TEXT," +
                "TYPE TEXT," +
                "ABSENCE_TYPE TEXT," +
                "EMPLOYEES_VALIDATORS TEXT," +
                "NEED_JUSTIFY INTEGER," +
                "ADMIN_COMMENT TEXT," +
                "CONFIRMATION_STATE TEXT," +
                "CONFIRMATION_DATE DATE," +
                "CONFIRMATION_COMMENT TEXT," +
                "CONFIRMATION_USER TEXT," +
                "UPLOAD_STATE TEXT," +
                "UPLOAD_ACTION_COMMENT TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ABSENCE_TYPE (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER NOT NULL," +
                "ABSENCE_TYPE_ID TEXT," +
                "COMPANY_ID TEXT," +
                "TYPE TEXT," +
                "LABEL TEXT," +
                "IS_ARCHIVED INTEGER," +
                "IS_DELETED INTEGER," +
                "NEED_JUSTIFY INTEGER" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ABSENCE_ATTACHMENT (" +
                "ID INTEGER PRIMARY KEY," +
                "ABSENCE_ID INTEGER NOT NULL," +
                "TYPE TEXT," +
                "NAME TEXT," +
                "ID_S3 TEXT," +
                "SIZE TEXT," +
                "UPLOAD_STATE TEXT," +
                "IS_DELETED INTEGER" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ALIA_TIME_TRACKING_TYPE (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER," +
                "TIME_TRACKING_TYPE_ID TEXT," +
                "COMPANY_ID TEXT," +
                "LABEL TEXT NOT NULL," +
                "TYPE TEXT," +
                "IS_DEFAULT INTEGER NOT NULL DEFAULT 0," +
                "IS_DURATION_IGNORED INTEGER NOT NULL DEFAULT 0," +
                "CUSTOM_FIELDS TEXT," +
                "IS_DELETED INTEGER NOT NULL DEFAULT 0," +
                "IS_ARCHIVED INTEGER NOT NULL DEFAULT 0," +
                "CREATED_AT DATETIME," +
                "UPDATED_AT DATETIME" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ALIA_TIME_TRACKING (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER NOT NULL," +
                "TIME_TRACKING_ID TEXT," +
                "EMPLOYEE_ID TEXT," +
                "`DATE` DATE," +
                "MEALS TEXT," +
                "HOTELS TEXT," +
                "COMMENT TEXT," +
                "SIGNATURE_DRAWING_JSON TEXT," +
                "SIGNATURE_UPLOAD_STATE TEXT," +
                "SIGNATURE_ID_S3 TEXT," +
                "STATUS TEXT," +
                "IS_DELETED INTEGER NOT NULL DEFAULT 0," +
                "IS_ARCHIVED INTEGER NOT NULL DEFAULT 0," +
                "CREATED_AT DATETIME," +
                "UPDATED_AT DATETIME," +
                "LAST_SYNC_DATE DATETIME" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ALIA_TIME_TRACKING_RANGE (" +
                "ID INTEGER PRIMARY KEY," +
                "TIME_TRACKING_ID INTEGER NOT NULL," +
                "START DATETIME," +
                "`END` DATETIME," +
                "TIME_TRACKING_TYPE_ID TEXT NOT NULL," +
                "IS_NIGHT INTEGER NOT NULL DEFAULT 0," +
                "ABSENCE_ID TEXT," +
                "INTERVENTION_IDS TEXT," +
                "CUSTOM_FIELDS TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE SPECIAL_REQUEST (" +
                "ID INTEGER PRIMARY KEY," +
                "SPECIAL_REQUEST_ID TEXT," +
                "QUESTION TEXT," +
                "INTERVENTION_ID TEXT," +
                "TECHNICIAN TEXT," +
                "COMPANY_ID TEXT," +
                "STATUS TEXT," +
                "CREATED_AT DATETIME," +
                "UPDATED_AT DATETIME," +
                "ANSWER TEXT," +
                "ANSWERED_BY TEXT," +
                "UPLOAD_STATE TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE FLUID_CONTAINER (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER NOT NULL," +
                "COMPANY_ID TEXT," +
                "CONTAINER_ID TEXT," +
                "NAME TEXT," +
                "FLUID_NATURE TEXT," +
                "IS_MIXED INTEGER NOT NULL DEFAULT 0," +
                "PROVIDER_ID TEXT," +
                "WEIGHT DOUBLE NOT NULL DEFAULT 0," +
                "VOLUME DOUBLE NOT NULL DEFAULT 0," +
                "CONTENT_TYPE TEXT," +
                "REMAINING_WEIGHT DOUBLE," +
                "`FROM` TEXT," +
                "FLUIDS TEXT," +
                "CREATED_AT DATETIME," +
                "UPDATED_AT DATETIME," +
                "IS_ARCHIVED INTEGER NOT NULL DEFAULT 0," +
                "IS_DELETED INTEGER NOT NULL DEFAULT 0," +
                "UPLOAD_STATE TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE FLUID_DETECTOR (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER NOT NULL," +
                "COMPANY_ID TEXT," +
                "EQUIPMENT_ID TEXT," +
                "EQUIPMENT_TYPE_ID TEXT," +
                "NAME TEXT," +
                "FLUID_TYPES TEXT," +
                "NEXT_CHECK_DATE DATE," +
                "LAST_CHECK_DATE DATE," +
                "CREATED_AT DATETIME," +
                "UPDATED_AT DATETIME," +
                "IS_ARCHIVED INTEGER NOT NULL DEFAULT 0," +
                "IS_DELETED INTEGER NOT NULL DEFAULT 0," +
                "UPLOAD_STATE TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE FLUID_BRITEDEX (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER NOT NULL," +
                "VERSION TEXT," +
                "BRITEDEX_ID TEXT," +
                "INTERVENTION_ID TEXT," +
                "INTERVENTION_LABEL TEXT," +
                "COMPANY_ID TEXT," +
                "SITE TEXT," +
                "CLIENT TEXT," +
                "`DATE` DATETIME," +
                "INSTALLATION_TYPE TEXT," +
                "FLUID_NATURE TEXT," +
                "TOTAL_WEIGHT DOUBLE," +
                "EQUIVALENT_WEIGHT DOUBLE," +
                "EQUIPMENT_ID TEXT," +
                "INTERVENTION_TYPE TExT," +
                "FLUID_TYPE TEXT," +
                "HAS_LEAK_DETECTOR INTEGER NOT NULL DEFAULT 0," +
                "MIN_CONTROL_INTERVAL TEXT," +
                "QTY_IN_EQUIPMENT TEXT," +
                "HAS_LEAK INTEGER NOT NULL DEFAULT 0," +
                "DETECTOR_ID INTEGER," +
                "OBSERVATION TEXT," +
                "ADR_RID_NON_FLAMMABLE TEXT," +
                "ADR_RID_FLAMMABLE TEXT," +
                "BSFF_NUMBER TEXT," +
                "CHARGED_FLUID TEXT," +
                "IS_VALIDATED INTEGER NOT NULL DEFAULT 0," +
                "STATUS TEXT," +
                "IS_ARCHIVED INTEGER NOT NULL DEFAULT 0," +
                "IS_DELETED INTEGER NOT NULL DEFAULT 0" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE FLUID_BRITEDEX_LEAK (" +
                "ID INTEGER PRIMARY KEY," +
                "BRITEDEX_ID INTEGER NOT NULL," +
                "LOCATION TEXT," +
                "IS_FIXED INTEGER NOT NULL DEFAULT 0," +
                "STATUS TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE FLUID_BRITEDEX_SIGN (" +
                "ID INTEGER PRIMARY KEY," +
                "BRITEDEX_ID INTEGER NOT NULL," +
                "TYPE TEXT NOT NULL," +
                "NAME TEXT," +
                "POSITION TEXT," +
                "UPLOAD_STATE TEXT," +
                "DRAWING_JSON TEXT," +
                "ID_S3 TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE FLUID_BRITEDEX_MANIPULATION (" +
                "ID INTEGER PRIMARY KEY," +
                "BRITEDEX_ID INTEGER NOT NULL," +
                "CONTAINER_ID INTEGER," +
                "TYPE TEXT NOT NULL," +
                "QUANTITY DOUBLE" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE FLUID_NATURE (" +
                "ID INTEGER PRIMARY KEY," +
                "FLUID_NATURE_ID TEXT NOT NULL," +
                "NAME TEXT NOT NULL," +
                "FLUID_TYPE TEXT," +
                "GWP DOUBLE" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE FLUID_PROVIDER (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER NOT NULL," +
                "PROVIDER_ID TEXT," +
                "COMPANY_ID TEXT," +
                "NAME TEXT," +
                "TYPE TEXT," +
                "ADDRESS TEXT," +
                "EMAIL TEXT," +
                "PHONE TEXT," +
                "SIRET TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE FLUID_EQUIPMENT_TYPE (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER NOT NULL," +
                "EQUIPMENT_TYPE_ID TEXT," +
                "TYPE TEXT," +
                "CATEGORY_ID TEXT," +
                "COMPANY_ID TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ALED_STATUS (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER," +
                "STATUS_ID TEXT," +
                "LABEL TEXT," +
                "IS_ARCHIVED INTEGER NOT NULL DEFAULT 0," +
                "IS_DELETED INTEGER NOT NULL DEFAULT 0" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ALED_TICKET (" +
                "ID INTEGER PRIMARY KEY," +
                "USER_ID INTEGER NOT NULL," +
                "TICKET_ID TEXT," +
                "LABEL TEXT," +
                "DESCRIPTION TEXT," +
                "ORIGIN TEXT," +
                "OWNER_ID TEXT," +
                "IS_DELETED INTEGER NOT NULL DEFAULT 0," +
                "UPLOAD_STATE TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE ALED_TASK (" +
                "ID INTEGER PRIMARY KEY," +
                "TICKET_ID INTEGER," +
                "TASK_ID TEXT," +
                "LABEL TEXT," +
                "DESCRIPTION TEXT," +
                "PRICE INTEGER," +
                "STATUS_ID TEXT," +
                "IS_COMPLETED INTEGER NOT NULL DEFAULT 0," +
                "OWNER_ID TEXT," +
                "IS_DELETED INTEGER NOT NULL DEFAULT 0," +
                "UPLOAD_STATE TEXT" +
                ");")

        //language=SQLite
        db.execSQL("CREATE TABLE SOLI_ALED_ORDER_TICKET (" +
                "ORDER_ID TEXT NOT NULL," +
                "TICKET_ID INTEGER NOT NULL," +
                "USER_ID INTEGER NOT NULL," +
                "PRIMARY KEY (ORDER_ID, TICKET_ID, USER_ID)" +
                ");")
    }

    // Runs the scripts of every version after oldVersion up to newVersion, in ascending version order.
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The range is inclusive at both ends. For example, oldVersion 3 and newVersion 5 keep
        // keys 4 and 5, and keys 3 or 6 are dropped. A version with no entry in
        // migrationsByVersion is skipped without error. toSortedMap orders the Int keys naturally,
        // whatever order the source map holds them in. Within one version, statements run in list
        // order. The helper wraps this call in a transaction and writes newVersion only on
        // success. If any statement throws, every earlier script rolls back as well, and the next
        // open retries from the same oldVersion.
        DatabaseMigrations.migrationsByVersion
                .filterKeys { it in (oldVersion + 1)..newVersion }
                .toSortedMap()
                .forEach { (_, sqls) ->
                    sqls.forEach { sql ->
                        //language=SQLite
                        db.execSQL(sql)
                    }
                }
    }
}
