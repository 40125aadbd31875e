package multi.recharges.molirechargewala.library;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Posts a JSON object with Volley and hands the reply, or the error, back to the caller on the
 * main thread under the tag it was sent with.
 */
public class VolleyService {
    private final VolleyResult result;
    private final Context context;

    /**
     * This context builds every request queue; an activity passed here stays referenced while a
     * request is pending.
     */
    public VolleyService(VolleyResult result, Context context) {
        this.result = result;
        this.context = context;
    }

    public void postDataVolley(final String requestType, String url, JSONObject sendObj) {
        // One queue a request, stopped once the reply is delivered, so no dispatcher threads are left behind.
        final RequestQueue queue = Volley.newRequestQueue(context);
        // Given a non-null sendObj, this constructor sends a POST with it as the body; a null
        // sendObj sends a GET.
        JsonObjectRequest request = new JsonObjectRequest(url, sendObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stopped before the callback runs, so a callback that throws still leaves no
                // queue running.
                queue.stop();
                result.volleySuccess(requestType, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                result.volleyError(requestType, error);
            }
        });
        // Balances and reports change with every call: never answer from the cache.
        request.setShouldCache(false);
        queue.add(request);
    }
}
