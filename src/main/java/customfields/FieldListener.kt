package customfields

/**
 * The screen that hosts the custom field views (a form with custom fields), handed to each field
 * when it is built. The fields keep it for the pickers their screen opens.
 */
interface FieldListener
