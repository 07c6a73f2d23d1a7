package fr.cytelix.solica.interventions.process.components.video

import app.camera.CameraChooser

/**
 * The qualities list has no element type, so readers must cast each entry.
 */
internal data class CameraCapability(val camSelector: CameraChooser, val qualities: List<*>)
