package app.loader

/**
 * Turns a model (a Uri, a File ...) into the data of one class, as an image loader's model loader
 * does. RecordCardBinder builds one for a Uri (ContextFileConverter).
 */
interface Converter
