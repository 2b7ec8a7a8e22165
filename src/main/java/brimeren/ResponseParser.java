package brimeren;

import org.json.JSONObject;

import java.util.List;

/**
 * Turns a server reply (the whole envelope) into the list of items a request asked for. needSave
 * asks the parser to keep what it read (e.g. in the store database) as well.
 */
public interface ResponseParser {
    List<?> parse(JSONObject jsonObject, boolean needSave);
}
