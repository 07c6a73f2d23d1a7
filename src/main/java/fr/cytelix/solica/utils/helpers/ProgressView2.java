package fr.cytelix.solica.utils.helpers;

/**
 * Values arrive as Object, so each implementation decides which types it accepts.
 */
public interface ProgressView2 {

    /**
     * Permet de redémarrer une nouvelle progression
     */
    void reset();

    /**
     * Permet de mettre à jour la valeur de progression
     *
     * @param value
     */
    void update(Object value);

}
