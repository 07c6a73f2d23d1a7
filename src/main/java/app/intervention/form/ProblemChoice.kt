package app.intervention.form

/**
 * One entry of the problem drop-down of the interruption form: the problem's id (what is stored
 * in Intervention.problems, "other" for a free one) and its label, which the list shows.
 */
data class ProblemChoice(val id: String?, val label: String?) {
    override fun toString(): String = label ?: ""
}
