/*
 * Builds a string-keyed map with the company id as text and a Gson JsonObject serialized by
 * toString() to JSON text under "jsonBody".
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$51 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final com.google.gson.JsonElement json;

    public CytelixWorkManager$51(CytelixWorkManager workManager, Company company, com.google.gson.JsonObject json) {
        this.workManager = workManager;
        this.userCompany = company;
        this.json = json;
        put("userCompany", company.getId().toString());
        put("jsonBody", json.toString());
    }
}
