package app.loader

/** Makes a converter from the converters a registry already holds. */
interface ConverterProvider {
    fun provideConverter(resolver: ConverterRegistry): Converter
}
