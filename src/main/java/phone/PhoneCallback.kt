package phone

/** Told which phone number the user picked in a list of numbers; null when none was picked. */
fun interface PhoneCallback {
    fun onPhoneSelected(phone: String?)
}
