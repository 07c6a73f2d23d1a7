/*
 * Builds a list of strings that holds only the key "percent", added in the constructor on
 * creation.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import java.util.ArrayList;

class OldPercentKeys extends ArrayList<String> {
      public OldPercentKeys(){
          super();
          add("percent");
      }
}
