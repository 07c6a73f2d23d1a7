package app.loader

/** Gives the converter registered from one model class to one data class. */
interface ConverterRegistry {
    fun build(modelClass: Class<*>, dataClass: Class<*>): Converter
}
