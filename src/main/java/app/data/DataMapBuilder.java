/*
 * Builds a HashMap of values that copyAndConvert fills from a String-keyed map. Boxed primitives,
 * strings and their boxed arrays are kept as they are, and primitive arrays are turned into boxed
 * arrays. The set constructor instead seeds the map from ComponentHolder instances. Both
 * constructors start from an empty map, so copyAndConvert can be called after either one; it adds
 * to whatever is already there and replaces entries with equal keys.
 */
package app.data;

import androidx.work.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DataMapBuilder {

    /**
     * Holds String keys from copyAndConvert and, from the set constructor, a class key; the map
     * itself is never replaced after construction, only added to.
     */
    public final HashMap values;

    public DataMapBuilder(Set<ComponentHolder> set) {
        this.values = new HashMap();
        for (ComponentHolder componentHolder : set) {
            componentHolder.getClass();
            // Every holder is stored under the same ParcelReaderUtils class key, so the map ends
            // with one entry holding the component of the last holder the set yields; an empty set
            // leaves the map empty.
            this.values.put(ParcelReaderUtils.class, componentHolder.component);
        }
    }

    public DataMapBuilder() {
        this.values = new HashMap();
    }

    /**
     * Copies the entries into {@link #values}, boxing primitive arrays; any other
     * unsupported value type is rejected.
     */
    public void copyAndConvert(HashMap map) {
        // Each key is cast to String, so a non-String key fails with ClassCastException; entries
        // copied before a failing one stay in the map, since nothing is rolled back.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            HashMap target = this.values;
            // A null value is kept as a null entry rather than dropped, so the key still appears
            // in the map.
            if (value == null) {
                target.put(key, null);
            } else {
                Class<?> type = value.getClass();
                // Classes are compared exactly; all the listed types are final, so no subclass can
                // pass, and other array types such as Object[] or char[] fall through to the
                // branches below.
                if (type != Boolean.class && type != Byte.class && type != Integer.class && type != Long.class && type != Float.class && type != Double.class && type != String.class && type != Boolean[].class && type != Byte[].class && type != Integer[].class && type != Long[].class && type != Float[].class && type != Double[].class && type != String[].class) {
                    // Primitive arrays are boxed element by element into a new array of equal
                    // length; for example int[]{3, 7} is stored as Integer[]{3, 7}, and an empty
                    // array becomes an empty boxed array.
                    if (type == boolean[].class) {
                        boolean[] booleans = (boolean[]) value;
                        String tag = Logger.tagWithPrefix("Data");
                        Boolean[] boxed = new Boolean[booleans.length];
                        for (int i = 0; i < booleans.length; i++) {
                            boxed[i] = Boolean.valueOf(booleans[i]);
                        }
                        target.put(key, boxed);
                    } else if (type == byte[].class) {
                        byte[] bytes = (byte[]) value;
                        String tag = Logger.tagWithPrefix("Data");
                        Byte[] boxed = new Byte[bytes.length];
                        for (int i = 0; i < bytes.length; i++) {
                            boxed[i] = Byte.valueOf(bytes[i]);
                        }
                        target.put(key, boxed);
                    } else if (type == int[].class) {
                        int[] ints = (int[]) value;
                        String tag = Logger.tagWithPrefix("Data");
                        Integer[] boxed = new Integer[ints.length];
                        for (int i = 0; i < ints.length; i++) {
                            boxed[i] = Integer.valueOf(ints[i]);
                        }
                        target.put(key, boxed);
                    } else if (type == long[].class) {
                        long[] longs = (long[]) value;
                        String tag = Logger.tagWithPrefix("Data");
                        Long[] boxed = new Long[longs.length];
                        for (int i = 0; i < longs.length; i++) {
                            boxed[i] = Long.valueOf(longs[i]);
                        }
                        target.put(key, boxed);
                    } else if (type == float[].class) {
                        float[] floats = (float[]) value;
                        String tag = Logger.tagWithPrefix("Data");
                        Float[] boxed = new Float[floats.length];
                        for (int i = 0; i < floats.length; i++) {
                            boxed[i] = Float.valueOf(floats[i]);
                        }
                        target.put(key, boxed);
                    } else if (type == double[].class) {
                        double[] doubles = (double[]) value;
                        String tag = Logger.tagWithPrefix("Data");
                        Double[] boxed = new Double[doubles.length];
                        for (int i = 0; i < doubles.length; i++) {
                            boxed[i] = Double.valueOf(doubles[i]);
                        }
                        target.put(key, boxed);
                    } else {
                        // Any other type, such as a Character or a List, stops the copy with this
                        // exception naming the key and its runtime class.
                        throw new IllegalArgumentException("Key " + key + " has invalid type " + type);
                    }
                } else {
                    target.put(key, value);
                }
            }
        }
    }
}
