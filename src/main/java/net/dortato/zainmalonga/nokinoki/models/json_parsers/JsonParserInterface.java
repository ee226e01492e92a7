/*
 * Contract for the model parsers: one JSONObject becomes a T, or a JSONArray becomes a List of T,
 * with bad input reported as JSONException.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParserInterface<T> {
    public T parseJsonObject(JSONObject object) throws JSONException;

    public List<T> parseJsonArray(JSONArray array) throws JSONException;
}
