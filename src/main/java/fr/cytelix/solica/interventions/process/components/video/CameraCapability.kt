/*
 * Pairs a camera selector with its list of supported qualities.
 */
package fr.cytelix.solica.interventions.process.components.video

import androidx.camera.core.CameraSelector

internal data class CameraCapability(val camSelector: CameraSelector, val qualities: List<*>)
