/*
 * Builds a string-keyed map holding a device id and a token under "deviceId" and "userToken". Both
 * are stored as given; a HashMap accepts null values.
 */
package fr.cytelix.utils;

import java.util.HashMap;

class CytelixWorkManager$30 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final String deviceId;
    final String token;

    public CytelixWorkManager$30(CytelixWorkManager workManager, String deviceId, String token) {
        this.workManager = workManager;
        this.deviceId = deviceId;
        this.token = token;
        put("deviceId", deviceId);
        put("userToken", token);
    }
}
