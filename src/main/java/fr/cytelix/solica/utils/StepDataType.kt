package fr.cytelix.solica.utils

/**
 * The kind of a form field (and of a step) of an intervention: how its answer is entered, stored
 * (StepData.TYPE holds [code]) and summarised. The order matters: the summary screen picks the
 * icons and rows by ordinal (0 rating star, 1 checkbox, 2 QR code, 3 image, 4 microphone, 5 video,
 * 6 paperclip, 7 map marker, 8 pencil, 9 tag, 10 note, 11 pointer, 12 list, 13 vector, 14 plan),
 * and the result step sends each answer by ordinal (14: the annotations that a PDF step saves, sent
 * with their file).
 */
enum class StepDataType(
    /** The type as the forms name it. */
    @JvmField val value: String,
    /** Other names the step components give the same type. */
    private vararg val aliases: String,
) {
    NOTATION("notation", "rating"),
    CHECKLIST("checklist", "checkbox"),
    QRSCAN("qrscan", "qrcode"),
    IMAGE("image", "photo"),
    AUDIO("audio"),
    VIDEO("video"),
    ATTACHMENT("attachment", "file"),
    GEOLOC("geoloc"),
    DRAWING("drawing", "signature"),
    LABEL("label"),
    TEXT("text", "commentary"),
    RADIO("radio", "choice"),
    ANNOTATE_FILE("annotateFile"),
    DIAGRAM("diagram"),
    PDF_ANNOTATION("pdfAnnotation");

    /** The stored form of the type (the StepData TYPE column). */
    val code: String get() = value

    companion object {
        /** The names the result-step code gives some of the types. */
        @JvmField val Photo = IMAGE
        @JvmField val Drawing = DRAWING
        @JvmField val Audio = AUDIO
        @JvmField val Video = VIDEO
        @JvmField val File = ATTACHMENT
        @JvmField val AnnotateDocument = ANNOTATE_FILE

        /** The type named [value] (case ignored), or null for a missing or unknown name. */
        @JvmStatic
        fun fromValue(value: String?): StepDataType? {
            if (value == null) return null
            return values().firstOrNull { type ->
                type.value.equals(value, ignoreCase = true) ||
                    type.aliases.any { it.equals(value, ignoreCase = true) }
            }
        }

        /** The type stored as [code]; a step's data always has one, so an unknown code is an error. */
        @JvmStatic
        fun fromCode(code: String?): StepDataType =
            fromValue(code) ?: throw IllegalArgumentException("Unknown step data type: $code")
    }
}
