/*
 * Lists three states for an audio file: exists, does not exist and downloading.
 */
package fr.cytelix.solica.interventions.process.components.audio;

enum AudioAdapter$AudioFileStatus {
    FILE_EXISTS,
    FILE_NOT_EXISTS,
    DOWNLOADING
}
