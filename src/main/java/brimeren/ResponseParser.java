package brimeren;

import org.json.JSONObject;

/**
 * Turns a whole store answer (the envelope with code and data) into a list of items; with
 * needSave it also records what it read in the store database.
 */
public interface ResponseParser {
    java.util.List<?> parse(JSONObject jsonObject, boolean needSave);
}
