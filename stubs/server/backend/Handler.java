package backend;

import java.util.Map;

/**
 * Stand-in backend (see Backend): one API path of the app's server, written from this app's callers.
 */
public interface Handler {
    /**
     * Answers one request.
     *
     * @param p the request's parameters (query and form body), never null; an absent parameter is
     *          absent from the map, one sent as "" maps to ""
     * @return the envelope's data: a JSONObject, a JSONArray, a String, or null for no data
     * @throws Refusal to answer result 0 with the refusal's message
     */
    Object handle(Map<String, String> p) throws Refusal;
}
