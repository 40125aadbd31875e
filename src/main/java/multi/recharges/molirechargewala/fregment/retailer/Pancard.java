/*
 * Shows the fragment_pancard layout as a fixed screen, with no fields, requests or listeners of
 * its own.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.recharges.moglirechargewala.R;

public class Pancard extends Fragment {



    /**
     * Returns the inflated layout unchanged, attaching nothing to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pancard,container,false);
    }
}
