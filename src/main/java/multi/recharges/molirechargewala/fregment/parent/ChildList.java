/*
 * Shows the user's child accounts page by page, with a search by mobile number. The search button
 * or the Enter key clears the rows and calls hitChildApi with tag "USERBYKEY". The initial load,
 * and each stop at the end of the list, calls hitChildListApi with tag "USERLOGIN" and the current
 * pageNumber. Both replies pass through volleySuccess to parseJson, which appends rows, stores the
 * next page number, rebuilds the adapter and scrolls to the first new row. ChildListArray,
 * pageNumber, index and searched are the state those calls share.
 */
package multi.recharges.molirechargewala.fregment.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharges.molirechargewala.adopters.ChildListAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VolleyResult because every VolleyService here is created with this fragment, so
 * replies to both request types arrive in volleySuccess.
 */
public class ChildList extends Fragment implements VolleyResult {
    private Preferences pref;
    private CustomLoader loader;
    private VolleyService myVolleyService;
    ListView lstChild;
    EditText etSearch;
    ImageView imgSearch;
    /**
     * Grows by appending each page; only the two search paths clear it.
     */
    ArrayList<HashMap<String, String>> ChildListArray = new ArrayList<HashMap<String, String>>();
    ChildListAdopter chilAdopter;
    /**
     * Number of rows before the latest parse, used to scroll to the first new row. For example, a
     * first page of 10 rows selects row 0 and sets index to 10. A second page of 10 rebuilds the
     * adapter, selects row 10 and sets index to 20.
     */
    int index = 0;
    /**
     * Starts at "0" and is replaced by the reply's "pageNo" after each success. The next list
     * request sends it unchanged.
     */
    private String pageNumber = "0";
    /**
     * Set once a search reply has replaced the paged rows; a search result is not paged further.
     */
    private boolean searched = false;
    public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_child_list, container, false);
        lstChild = (ListView) view.findViewById(R.id.ChildListVIew);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        etSearch = (EditText) view.findViewById(R.id.Mobile);
        imgSearch = (ImageView) view.findViewById(R.id.Search);

        // The network is checked before the input here, while the key listener below checks them
        // in the opposite order; both clear the rows only when a request will actually be made.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkConnectedAvail(getActivity())) {
                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    if (etSearch.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                    } else {
                        ChildListArray.clear();
                        hitChildApi();
                    }
                }
            }
        });

        // On key-down, Enter and D-pad center are consumed (returns true) even when the field is
        // empty. All other keys, and key-up events, are left to the EditText.
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (etSearch.getText().toString().isEmpty()) {
                                Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                            } else {
                                if (Utils.isNetworkConnectedAvail(getActivity())) {
                                    ChildListArray.clear();
                                    hitChildApi();
                                } else {
                                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                                }
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // First page request. Without a network the dashboard switches to screen 1 for every user
        // type.
        if (Utils.isNetworkConnectedAvail(getActivity())) {
            hitChildListApi();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            ((Dashboard) getActivity()).displayView(1);
        }

        // onScroll only caches positions; the end-of-list check runs on scroll state changes.
        lstChild.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            // Loads the next page once the list has stopped at its end
            private void isScrollCompleted() {
                // "At the end" means the visible rows reach the last item. For example, with 20
                // items, first visible 12 and 8 visible, 20 - 12 equals 8. A list shorter than the
                // screen also matches, for example 5 items, first 0 and 5 visible, so any idle
                // state change then requests a page.
                if (this.totalItem - currentFirstVisibleItem == this.currentVisibleItemCount && this.currentScrollState == SCROLL_STATE_IDLE && !searched) {
                    hitChildListApi();
                }
            }
        });

        return view;
    }

    /**
     * Searches by the typed mobile number; the reply is tagged "USERBYKEY", which sets searched
     * before parsing.
     */
    private void hitChildApi() {
        // The rows were just cleared: tell the list, so it does not lay out rows that are gone.
        if (chilAdopter != null) chilAdopter.notifyDataSetChanged();
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(ChildList.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.searchChildByKey);
        myVolleyService.postDataVolley("USERBYKEY", url, createSingleChildJsonObejct());
    }

    /**
     * Sends userId, the search field's text as mobileNumber, and token inside a "RAKUSORECHARGEIT"
     * object; on JSONException the partial root is still returned.
     */
    public JSONObject createSingleChildJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            inner.put("userId", pref.get("USERID"));
            inner.put("mobileNumber", etSearch.getText().toString());
            inner.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", inner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Requests the page named by pageNumber; calls from the scroll listener reuse this same
     * method.
     */
    private void hitChildListApi() {

        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(ChildList.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.childList);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            inner.put("userId", pref.get("USERID"));
            inner.put("pageNo", pageNumber);
            inner.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", inner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Used for both search and page replies, so a search result is appended onto the list that the
     * search handler cleared, and pages are appended onto earlier pages.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (ChildListArray.equals("0")) {
                ChildListArray.clear();
            }
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = response.getJSONObject("RAKUSORECHARGEIT");
                if (rakusoObj.getString("response").equals("Success")) {
                    // pageNumber is updated before the rows are read. If a row then throws
                    // JSONException, the page still counts as loaded, the rows before it are kept,
                    // and the adapter is not rebuilt.
                    pageNumber = rakusoObj.getString("pageNo");

                    //Get Data Array
                    JSONArray jsonArray = rakusoObj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> arrayObject = new HashMap<String, String>();
                        arrayObject.put("userId", jsonObject.getString("userId"));
                        arrayObject.put("agentName", jsonObject.getString("agentName"));
                        arrayObject.put("status", jsonObject.getString("status"));
                        arrayObject.put("currentBalance", jsonObject.getString("currentBalance"));
                        arrayObject.put("addDate", jsonObject.getString("addDate"));
                        arrayObject.put("mobileNumber", jsonObject.getString("mobileNumber"));
                        ChildListArray.add(arrayObject);
                    }
                    // The adapter is rebuilt before setSelection so the selection applies to the
                    // new row set; index is updated afterwards so it still holds the previous
                    // count when used.
                    if (ChildListArray.size() > 0) {
                        runAdapter();
                        lstChild.setSelection(index);
                        index = ChildListArray.size();
                    }
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), rakusoObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets a new adapter over ChildListArray each call; its row click callback is empty, so
     * tapping a child does nothing here.
     */
    public void runAdapter() {
        chilAdopter = new ChildListAdopter(getActivity(), ChildListArray) {
            @Override
            protected void onNameClick(View view, String position) {

            }
        };
        lstChild.setAdapter(chilAdopter);
    }

    @Override
    public void volleySuccess(String requesttype, JSONObject result) {
        // Search and paged responses share this parser. After a search ("USERBYKEY"), scrolling
        // no longer appends pages ("USERLOGIN") to its result.
        if (requesttype.equals("USERBYKEY")) searched = true;
        parseJson(result);
    }

    @Override
    public void volleyError(String requesttype, VolleyError error) {
        // pageNumber and searched are left unchanged, so after a failed page the next stop at the
        // list end asks for the same page again.
        Toast.makeText(getActivity(), "Something is wrong please contact to service provider.", Toast.LENGTH_SHORT).show();
        loader.hide();
    }
}
