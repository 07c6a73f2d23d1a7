/*
 * A one-element string list that holds the given key, which is also kept in val$key.
 */
package fr.cytelix.solica.model.dao;

import java.util.ArrayList;

class ConfigDao$1 extends ArrayList<String> {
    final /* synthetic */ String val$key;



    ConfigDao$1(String str) {
        this.val$key = str;
        add(str);
    }
}
