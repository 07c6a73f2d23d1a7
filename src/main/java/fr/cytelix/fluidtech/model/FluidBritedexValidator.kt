package fr.cytelix.fluidtech.model

import fr.cytelix.solica.model.Address
import logging.Logger
import fluid.dao.FluidBritedexDao
import fluid.dao.FluidBritedexLeakDao
import fluid.dao.FluidBritedexManipulationDao
import fluid.dao.FluidBritedexSignDao
import nature.FluidNatureResolver

/**
 * FluidBritedex validation logic.
 *
 * Provides per-field checks (checkOwner, checkOperator, etc.) that return
 * a list of error strings, as well as the aggregate [isValid] predicate.
 * Also houses the fluid-rule helpers ([applyFluidRules], [isControlRequired],
 * [isOwnerCheckRequired]) that configure a britedex from its fluid nature.
 */
object FluidBritedexValidator {

    /** Extracts the [Address] embedded in [britedex]'s site association, or null if absent. */
    fun parseAddress(britedex: FluidBritedex): Address? =
        britedex.site?.let { siteAssociation ->
            val siteJson = siteAssociation.jsonElement.asJsonObject
            val addrEl = try {
                // A non-object "address" makes asJsonObject throw; it is then treated as absent.
                siteJson.get("address")?.takeIf { !it.isJsonNull }?.asJsonObject
            } catch (_: Exception) { null }
            if (addrEl != null) Address().also { it.fromJson(addrEl) } else null
        }

    /** Returns the list of field names that are absent from the given britedex's basic data. */
    fun listMissingBasicFields(britedex: FluidBritedex): ArrayList<String> {
        val errors = arrayListOf<String>()
        // Basic fields
        if (britedex.installationType.isNullOrEmpty()) errors.add(FluidBritedex::installationType.name)
        if (britedex.fluidNature == null) errors.add(FluidBritedex::fluidNature.name)
        val totalWeight = britedex.totalWeight
        // Zero or a negative weight counts as missing, like null.
        if (totalWeight == null || totalWeight <= 0.0) errors.add(FluidBritedex::totalWeight.name)
        if (britedex.equivalentWeight <= 0.0) errors.add(FluidBritedex::equivalentWeight.name)
        return errors
    }

    /**
     * Returns a list of field-name strings for any missing or invalid equipment-data fields.
     * HCFC fluids require either a leak detector or a control interval; HFC/PFC fluids always
     * require a control interval; HFO requires only the quantity tier.
     * Short-circuits to [emptyList] when no control requirement applies (below weight threshold).
     */
    fun checkEquipmentData(britedex: FluidBritedex) : List<String> {
        // Below the weight threshold no equipment field is required, so an incomplete britedex passes
        // this check.
        if (!isControlRequired(britedex)) return emptyList()
        // A missing fluid type is reported alone, without checking the tier or the interval.
        val type = britedex.fluidType ?: return listOf(FluidBritedex::fluidType.name)
        val errors = ArrayList<String>()
        when (type) {
            FluidBritedex.BritedexFluidType.HCFC -> {
                if (britedex.qtyInEquipment !in FluidBritedex.hcfcQuantities) {
                    errors.add(FluidBritedex::qtyInEquipment.name)
                }
                // An HCFC britedex with a leak detector may have no interval; applyFluidRules clears
                // the interval in that case.
                if (!britedex.hasLeakDetector && britedex.minControlInterval == null) {
                    errors.add(FluidBritedex::minControlInterval.name)
                }
            }
            FluidBritedex.BritedexFluidType.HFC_PFC -> {
                if (britedex.qtyInEquipment !in FluidBritedex.hfcPfcQuantities) {
                    errors.add(FluidBritedex::qtyInEquipment.name)
                }
                if (britedex.minControlInterval == null) {
                    errors.add(FluidBritedex::minControlInterval.name)
                }
            }
            // No interval is required for HFO here, although applyFluidRules sets one.
            FluidBritedex.BritedexFluidType.HFO -> {
                if (britedex.qtyInEquipment !in FluidBritedex.hfoQuantities) {
                    errors.add(FluidBritedex::qtyInEquipment.name)
                }
            }
        }
        return errors
    }

    /** Returns an error string if [britedex]'s intervention list is missing, empty or holds an empty type. */
    fun checkInterventionType(britedex: FluidBritedex): List<String> {
        val error = { listOf("Le type d'intervention est invalide. Veuillez en sélectionner un.") }
        return try {
            val elements =
                britedex.interventionType?.jsonElement?.asJsonArray
            // A null intervention type and an empty array give the same single message.
            if (elements == null || elements.size() == 0)
                error()
            else {
                // asString throws on a non-primitive element; the catch below reports that as the
                // same error.
                val hasEmpty = elements.any { it.asString.isNullOrEmpty() }
                if (hasEmpty) error()
                else emptyList()
            }
        } catch (e: Exception){
            Logger.logException(e)
            error()
        }
    }

    /**
     * Returns an error string if [britedex] is flagged with a leak but has no associated leak,
     * or has a leak without a location.
     */
    fun checkLeaks(britedex: FluidBritedex): List<String> {
        // Without a row id nothing can be looked up, so this check reports no error.
        britedex.id?.let { britedexId ->
            val errors = ArrayList<String>()

            // Check only if the britedex has leaks
            if (britedex.hasLeak) {
                val leaks = FluidBritedexLeakDao.listByBritedex(britedexId)
                // An empty leak list and a leak without location both add the same single "leaks"
                // entry.
                if (leaks.isEmpty())
                    errors.add("leaks")
                else if (leaks.any { leak -> leak.location.isNullOrEmpty() })
                    errors.add("leaks")
            }
            return errors
        } ?: return emptyList()
    }

    /**
     * Returns the quantity field name of each manipulation type (A–E) that has a manipulation
     * without a container or without a positive quantity.
     */
    fun checkInterval(britedex: FluidBritedex): List<String> {
        britedex.id?.let { britedexId ->
            val errors = ArrayList<String>()
            // Keeps only incomplete manipulations: no container, or a null, zero or negative
            // quantity. One with a container and quantity 0.5 is dropped.
            val manipulations = FluidBritedexManipulationDao.listByBritedex(britedexId).filter {
                !(it.containerId != null && (it.quantity ?: 0.0) > 0.0)
            }
            val grouped = manipulations.groupBy { it.type }

            // A manipulation type absent from this map is never reported, even when incomplete.
            val allowedTypes = mapOf(
                FluidBritedexManipulation.Type.A to "newQty",
                FluidBritedexManipulation.Type.B to "reusedQty",
                FluidBritedexManipulation.Type.C to "regeneratedQty",
                FluidBritedexManipulation.Type.D to "toProcessQty",
                FluidBritedexManipulation.Type.E to "conservedQty"
            )

            // Each field is added at most once, however many incomplete manipulations share its
            // type, in A–E order.
            allowedTypes.forEach { (type, field) ->
                if (grouped[type]?.isEmpty() == false) {
                    errors.add(field)
                }
            }
            return errors
        } ?: return emptyList()
    }

    /** Returns the errors for the operator signatures associated with [britedex]. */
    fun checkOperator(britedex: FluidBritedex): List<String> {
        britedex.id?.let { britedexId ->
            return FluidBritedexSign.ensureList(FluidBritedexSignDao.findByBritedexAndType(britedexId, FluidBritedexSign.SignType.OPERATOR))
        } ?: return emptyList()
    }

    /** Returns the errors for the owner signatures of [britedex] if an owner check is required, or empty if not required. */
    fun checkOwner(britedex: FluidBritedex): List<String> {
        // Only check when the owner signature is required
        if(!isOwnerCheckRequired(britedex)) return emptyList()
        britedex.id?.let { britedexId ->
            return FluidBritedexSign.ensureList(FluidBritedexSignDao.findByBritedexAndType(britedexId, FluidBritedexSign.SignType.OWNER))
        } ?: return emptyList()
    }

    /**
     * Returns true if every [FluidBritedex.FluidBritedexStatus.InProgress] britedex of the intervention
     * identified by [interventionId] is valid, or if there is none.
     */
    fun hasInProgressIntervention(interventionId: String, userId: Long): Boolean {
        val cerfas = FluidBritedexDao.listForInterventionAndStatus(userId, interventionId, FluidBritedex.FluidBritedexStatus.InProgress)
        // An empty list would also give true through all(); the early return just skips the loop.
        if (cerfas.isEmpty()) return true
        return cerfas.all { isValid(it) }
    }

    /** Returns true when the fluid nature and weight of [britedex] require a periodic control. */
    fun isControlRequired(britedex: FluidBritedex): Boolean {
        val natureName = britedex.fluidNature ?: return false
        val nature = FluidNatureResolver.resolve(natureName) ?: return false
        return when (nature.fluidType) {
            // HCFC and HFO are measured on total weight, HFC/PFC on equivalent weight. A null
            // total weight counts as 0, so no control is required.
            FluidType.HCFC -> (britedex.totalWeight ?: 0.0) >= 2.0
            FluidType.HFC, FluidType.PFC -> britedex.equivalentWeight >= 5.0
            FluidType.HFO -> (britedex.totalWeight ?: 0.0) >= 1.0
            else -> false
        }
    }

    /** Returns true when the fluid nature and weight of [britedex] require the owner signature. */
    fun isOwnerCheckRequired(britedex: FluidBritedex): Boolean {
        val natureName = britedex.fluidNature ?: return false
        val nature = FluidNatureResolver.resolve(natureName) ?: return false
        return when (nature.fluidType) {
            // The HCFC owner threshold is 3.0, above the 2.0 control threshold: at 2.5 a control
            // is required but no owner signature. HFO never requires the owner signature.
            FluidType.HCFC -> (britedex.totalWeight ?: 0.0) >= 3.0
            FluidType.HFC, FluidType.PFC -> britedex.equivalentWeight >= 5.0
            else -> false
        }
    }

    // Spread the fluid rules on the britedex
    fun applyFluidRules(britedex: FluidBritedex) {
        // Only proceed if weight threshold is met
        if (!isControlRequired(britedex)) {
            // Clears the derived fields so a britedex that falls below the threshold keeps no stale
            // tier or interval.
            britedex.fluidType = null
            britedex.qtyInEquipment = null
            britedex.minControlInterval = null
            return
        }
        val natureName = britedex.fluidNature ?: return
        val nature = FluidNatureResolver.resolve(natureName) ?: return

        val fluidType = when (nature.fluidType) {
            FluidType.HCFC -> FluidBritedex.BritedexFluidType.HCFC
            FluidType.HFC, FluidType.PFC -> FluidBritedex.BritedexFluidType.HFC_PFC
            FluidType.HFO -> FluidBritedex.BritedexFluidType.HFO
            else -> null
        }

        britedex.fluidType = fluidType

        // Quantity tier and control interval by fluid type
        when (fluidType) {
            FluidBritedex.BritedexFluidType.HCFC -> {
                val weight = britedex.totalWeight
                if (weight != null) {
                    // Half-open ranges: 2.0 up to but not including 30.0, so exactly 30.0 falls in
                    // the next tier. With a leak detector the interval is null, which
                    // checkEquipmentData accepts for HCFC.
                    if (weight in 2.0..<30.0) {
                        britedex.qtyInEquipment = FluidBritedex.QtyInEquipment.HCFC_KG_BETWEEN_2_AND_30
                        britedex.minControlInterval = if (!britedex.hasLeakDetector) FluidBritedex.MinControlInterval.MONTHS_12 else null
                    } else if (weight in 30.0..<300.0) {
                        britedex.qtyInEquipment = FluidBritedex.QtyInEquipment.HCFC_KG_BETWEEN_30_AND_300
                        britedex.minControlInterval = if (!britedex.hasLeakDetector) FluidBritedex.MinControlInterval.MONTHS_6 else null
                    } else if (weight >= 300.0) {
                        britedex.qtyInEquipment = FluidBritedex.QtyInEquipment.HCFC_KG_GTE_300
                        britedex.minControlInterval = if (!britedex.hasLeakDetector) FluidBritedex.MinControlInterval.MONTHS_3 else null
                    }
                }
            }

            FluidBritedex.BritedexFluidType.HFC_PFC -> {
                val teq = britedex.equivalentWeight
                // Tiers on equivalent weight: 5 to under 50, 50 to under 500, then 500 and above.
                // A leak detector doubles the interval, e.g. 12 to 24 months.
                if (teq >= 5 && teq < 50) {
                    britedex.qtyInEquipment = FluidBritedex.QtyInEquipment.HFCPFC_TEQ_BETWEEN_5_AND_50
                    britedex.minControlInterval = if (britedex.hasLeakDetector) FluidBritedex.MinControlInterval.MONTHS_24 else FluidBritedex.MinControlInterval.MONTHS_12
                } else if (teq >= 50 && teq < 500) {
                    britedex.qtyInEquipment = FluidBritedex.QtyInEquipment.HFCPFC_TEQ_BETWEEN_50_AND_500
                    britedex.minControlInterval = if (britedex.hasLeakDetector) FluidBritedex.MinControlInterval.MONTHS_12 else FluidBritedex.MinControlInterval.MONTHS_6
                } else if (teq >= 500) {
                    britedex.qtyInEquipment = FluidBritedex.QtyInEquipment.HFCPFC_TEQ_GTE_300
                    britedex.minControlInterval = if (britedex.hasLeakDetector) FluidBritedex.MinControlInterval.MONTHS_6 else FluidBritedex.MinControlInterval.MONTHS_3
                }
            }

            FluidBritedex.BritedexFluidType.HFO -> {
                val weight = britedex.totalWeight
                if (weight != null) {
                    // Tiers on total weight: 1 to under 10, 10 to under 100, then 100 and above,
                    // with the same doubling for a leak detector.
                    if (weight in 1.0..<10.0) {
                        britedex.qtyInEquipment = FluidBritedex.QtyInEquipment.HFO_KG_BETWEEN_1_AND_10
                        britedex.minControlInterval = if (britedex.hasLeakDetector) FluidBritedex.MinControlInterval.MONTHS_24 else FluidBritedex.MinControlInterval.MONTHS_12
                    } else if (weight in 10.0..<100.0) {
                        britedex.qtyInEquipment = FluidBritedex.QtyInEquipment.HFO_KG_BETWEEN_10_AND_100
                        britedex.minControlInterval = if (britedex.hasLeakDetector) FluidBritedex.MinControlInterval.MONTHS_12 else FluidBritedex.MinControlInterval.MONTHS_6
                    } else if (weight >= 100) {
                        britedex.qtyInEquipment = FluidBritedex.QtyInEquipment.HFO_KG_GTE_100
                        britedex.minControlInterval = if (britedex.hasLeakDetector) FluidBritedex.MinControlInterval.MONTHS_6 else FluidBritedex.MinControlInterval.MONTHS_3
                    }
                }
            }

            null -> {}
        }
    }

    /** Returns true when every validation check reports no errors for [britedex]. */
    fun isValid(britedex: FluidBritedex): Boolean = arrayOf<(FluidBritedex) -> List<String>>(
        ::checkEquipmentData,
        ::checkInterventionType,
        ::checkInterval,
        ::checkLeaks,
        ::checkOwner,
        ::checkOperator
    ).all { check -> check(britedex).isEmpty() }
}
