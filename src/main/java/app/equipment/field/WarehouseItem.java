package app.equipment.field;

import java.util.HashMap;

import app.dao.DatabaseQueries;
import fr.cytelix.loka.model.Equipment;
import fr.cytelix.loka.model.EquipmentWarehouse;

/**
 * The equipment's warehouse as a location value (LocationItem): "value" the warehouse's label
 * (null when the warehouse is not stored), "model" "Warehouse".
 */
public final class WarehouseItem {

    private WarehouseItem() {
    }

    public static HashMap buildWarehouseMap(Equipment equipment) {
        String name = null;
        EquipmentWarehouse warehouse = DatabaseQueries.findEquipmentWarehouse(equipment.warehouse);
        if (warehouse != null) {
            name = warehouse.label;
        }
        HashMap map = new HashMap();
        map.put("value", name);
        map.put("model", "Warehouse");
        return map;
    }
}
