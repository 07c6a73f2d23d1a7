package consumers;

/**
 * Receives one value of an asynchronous request: the result, or the error that ended it
 * (EquipmentResultCallback picks which by its branch).
 */
public interface ValueHandler {
    void handle(Object value);
}
