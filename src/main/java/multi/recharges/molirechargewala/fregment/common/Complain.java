/*
 * Lets the user file a complaint about a recharge and posts it to the server. onCreateView builds
 * the form and wires the submit button. The button's handler checks both text fields and the
 * network before hitComplainApi sends the body built by createJsonObejct. The reply is handled by
 * volleySuccess or volleyError, and both hide the loader that hitComplainApi showed. On success
 * the user is sent to a Dashboard screen chosen by the stored user type, so the host activity must
 * be a Dashboard for that cast to hold.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class Complain extends Fragment implements VolleyResult {

    private VolleyService myVolleyService;
    private CustomLoader loader;
    Preferences pref;

    Spinner spComplainTo;
    /**
     * Inflates the form, fills the recipient spinner from the SendTo string array and looks up the
     * fields. setClickListener runs last because its handler reads those fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complain, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        spComplainTo = (Spinner) rootView.findViewById(R.id.ComplainTo);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.SendTo, R.layout.spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spComplainTo.setAdapter(adapter);

        rlSubmit = (RelativeLayout) rootView.findViewById(R.id.Submit);
        etComplain = (EditText) rootView.findViewById(R.id.complain);
        etRecharge = (EditText) rootView.findViewById(R.id.rechargeId);

        setClickListener();
        return rootView;
    }
    EditText etRecharge;
    EditText etComplain;
    RelativeLayout rlSubmit;
    public void setClickListener(){
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure. An empty recharge id is
                // refused first. Then a complaint shorter than five characters is refused: "late",
                // with 4, fails and "late!", with 5, passes. Only after both is the network
                // checked before sending.
                if (etRecharge.getText().toString().length() == 0)
                    Utils.showMessage(getActivity(), "Please enter recharges id.", 200);
                else if(etComplain.getText().toString().length() < 5)
                    Utils.showMessage(getActivity(), "Please enter complain.", 200);
                else if(Utils.isNetworkConnectedAvail(getActivity()))
                    hitComplainApi();
                else Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
            }
        });
    }

    public void hitComplainApi(){
        // The loader is set non-cancelable, so the user cannot dismiss it and submit again while
        // the request is pending; it stays up until a reply path hides it.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        // The address joins the http, server, apiPath and addComplain string resources, with a
        // slash before each of the last two.
        String Url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.addComplain);
        myVolleyService.postDataVolley("USERLOGIN", Url, createJsonObejct());
    }

    /**
     * Puts the fields in an inner object under the RAKUSORECHARGEIT key, the same key parseJson
     * looks for in the reply. userId and token come from Preferences, and sendTo is the spinner's
     * current item. If a put fails, the stack trace is printed and the object is returned with
     * whatever was added before the failure.
     */
    public JSONObject createJsonObejct() {
        JSONObject mainObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("userId", pref.get("USERID"));
            dataObject.put("sendTo", spComplainTo.getSelectedItem());
            dataObject.put("rechargeId", etRecharge.getText().toString());
            dataObject.put("complain", etComplain.getText().toString());
            dataObject.put("token", pref.get("Token"));

            mainObject.put("RAKUSORECHARGEIT", dataObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    @Override
    public void volleySuccess(String name, JSONObject response) {
        parseJson(response);
    }

    /**
     * Hides the loader first, so it closes on every outcome. A reply without the RAKUSORECHARGEIT
     * key does nothing more. A response other than Success shows the server's message as a toast,
     * and a missing field falls into the catch and shows the exception message.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject object = response.getJSONObject("RAKUSORECHARGEIT");
                if (object.getString("response").equals("Success")){
                    Utils.showMessage(getActivity(), object.getString("message"), 200);
                    // Retailers go to screen 0 and every other user type goes to screen 1.
                    if(pref.get("USERTYPE").equals("Retailer"))
                        ((Dashboard)getActivity()).displayView(0);
                    else ((Dashboard)getActivity()).displayView(1);
                }
                else {
                    Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleyError(String name, VolleyError error) {
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
