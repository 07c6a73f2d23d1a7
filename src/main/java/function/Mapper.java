package function;

/**
 * Maps one value to another (a point to a shifted point, a property name to its value ...).
 */
public interface Mapper {
    Object apply(Object value);
}
