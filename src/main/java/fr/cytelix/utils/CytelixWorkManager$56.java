/*
 * Builds a string-keyed map for a task. It holds the company id as text, the task's row id, an
 * optional set of fields turned into a string, and the intervention and order ids the task came
 * from.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.AledTask;

import java.util.EnumSet;
import java.util.HashMap;

class CytelixWorkManager$56 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final AledTask aledTask;
    final EnumSet fields;
    final String fromInterventionId;
    final String fromOrderId;

    public CytelixWorkManager$56(CytelixWorkManager workManager, Company company, AledTask aledTask, EnumSet enumSet, String fromInterventionId, String fromOrderId) {
        this.workManager = workManager;
        this.userCompany = company;
        this.aledTask = aledTask;
        this.fields = enumSet;
        this.fromInterventionId = fromInterventionId;
        this.fromOrderId = fromOrderId;
        put("userCompany", company.getId().toString());
        put("taskId", aledTask.getRowId());
        // A null set is stored as a null value rather than skipped, so the "fields" key is always
        // present; a HashMap accepts null values.
        put("fields", enumSet != null ? fr.cytelix.solica.worker.EnumSetUtilsKt.string(enumSet) : null);
        // Both source ids are stored as given, so either may be null.
        put("interventionId", fromInterventionId);
        put("orderId", fromOrderId);
    }
}
