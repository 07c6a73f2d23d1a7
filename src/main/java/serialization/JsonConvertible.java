package serialization;

import com.google.gson.JsonObject;

/** A value stored as a JSON object (a PDF annotation point in the step data). */
public interface JsonConvertible {
    JsonObject toJson();
}
