/*
 * Read-only field that shows the equipment's current leasing period as a date range. Its value is
 * a map with the keys beginDate and endDate. readValue builds it from a currentLeasing object in
 * the JSON (contractStart, contractEnd), and defaultValue builds it from the Lease found by the
 * equipment's currentLeasingId. getDisplayText turns the map into text, and isEmpty checks whether
 * any date is present.
 */
package app.equipment.field;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.adapter.DialogHost;
import app.compat.ErrorLogger;
import app.dao.LeaseDao;
import com.mikepenz.iconics.typeface.IIcon;
import app.json.ApiDataHelper;
import app.badge.AnalyticsTracker;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import fr.cytelix.loka.model.Equipment;
import fr.cytelix.loka.model.Lease;

import java.util.HashMap;
import java.util.Map;

public final class LeasingItem extends EquipmentField {

    public LeasingItem(IIcon icon, Equipment equipment, Context context, DialogHost dialogHost, JsonObject json) {
        super(icon, equipment, context, dialogHost, json);
    }

    @Override
    public String getKey() {
        // This key names the JSON member that readValue looks for.
        return "currentLeasing";
    }

    @Override
    public CharSequence getDisplayText() {
        String beginFormatted;
        Map<String, String> data = (Map<String, String>) this.resolveValue();
        String begin = data.get("beginDate");
        String end = data.get("endDate");
        try {
            // An empty begin is kept as it is, while a non-empty one goes through q0_2.o and then
            // q0_2.e with the pattern dd/MM/yyyy.
            beginFormatted = !TextUtils.isEmpty(begin) ? q0_2.e(q0_2.o(begin), "dd/MM/yyyy")
                    : begin;
            // With an end date the result is the begin part, a spaced dash and the end part;
            // without one only the begin part is returned.
            if (!TextUtils.isEmpty(end)) {
                return beginFormatted + " - " + q0_2.e(q0_2.o(end), "dd/MM/yyyy");
            }
        } catch (Exception e) {
            // Any exception from the date calls is logged, and the whole text becomes null.
            ErrorLogger.logException(AnalyticsTracker.Companion, e);
            beginFormatted = null;
        }
        return beginFormatted;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public Object readValue() {
        Map<String, String> item = new HashMap<>();
        JsonObject json = this.jsonObject;
        JsonObject leasing = ApiDataHelper.optObject(json, this.getKey());
        // With no currentLeasing object the result is null rather than an empty map.
        if (leasing == null) {
            return null;
        }
        Map map = leasing.asMap();
        // Only keys present in the JSON are copied, so the map may hold both dates, one of them or
        // neither.
        if (map.containsKey("contractStart")) {
            item.put("beginDate", ApiDataHelper.optString(leasing, "contractStart"));
        }
        if (map.containsKey("contractEnd")) {
            item.put("endDate", ApiDataHelper.optString(leasing, "contractEnd"));
        }
        return item;
    }

    @Override
    public Object defaultValue() {
        String beginDate;
        String endDate;
        Map<String, String> item = new HashMap<>();
        String leasingId = this.equipment.currentLeasingId;
        if (leasingId != null) {
            Lease lease = LeaseDao.findById(leasingId);
            beginDate = lease != null ? lease.beginAt : "";
        } else {
            beginDate = "";
        }
        item.put("beginDate", beginDate);
        // The lease is looked up again for the end date; a missing id or lease gives an empty
        // string for each key.
        String leasingId2 = this.equipment.currentLeasingId;
        if (leasingId2 != null) {
            Lease lease = LeaseDao.findById(leasingId2);
            endDate = lease != null ? lease.endAt : "";
        } else {
            endDate = "";
        }
        item.put("endDate", endDate);
        return item;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isEmpty(Object value) {
        Map<String, String> map = (Map<String, String>) value;
        if (map == null || map.size() == 0) {
            return true;
        }
        // The map counts as empty when every value is null or empty, e.g. both dates empty because
        // no lease was found.
        for (String key : map.keySet()) {
            if (!TextUtils.isEmpty((CharSequence) map.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canEdit() {
        return false;
    }
}
