/*
 * Inflates R.layout.fragment_landline and returns it as this fragment's view. It sets no
 * listeners, makes no requests and keeps no state of its own.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.recharges.moglirechargewala.R;

public class Accountusername extends Fragment {
    public Accountusername() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_landline, container, false);
        return rootView;
    }
}
