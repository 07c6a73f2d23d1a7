package fr.cytelix.alia.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The value listener of a screen's custom fields: the screen they sit in and its kind (0 an
 * AbstractTrackingActivity, any other value a TimeTrackingRangeActivity), so a field can reach the
 * screen's fragment manager.
 */
open class CustomFieldValueCallback(@JvmField val activity: AppCompatActivity, @JvmField val kind: Int) :
    customfields.FieldListener
