/*
 * Pairs a ticket with the mutable list of its tasks.
 */
package fr.cytelix.solica.interventions.aled

import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.model.AledTicket

data class TicketInfo(val ticket: AledTicket, val tasks: MutableList<AledTask>)
