package multi.recharges.molirechargewala.library;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the reply of a VolleyService request, with the tag the caller gave the request.
 */
public interface VolleyResult {
    /**
     * requestType is the tag given to postDataVolley, so one listener can tell several requests
     * apart.
     */
    void volleySuccess(String requestType, JSONObject response);

    void volleyError(String requestType, VolleyError error);
}
