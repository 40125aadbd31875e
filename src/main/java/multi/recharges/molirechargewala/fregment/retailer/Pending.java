/*
 * Shows the fragment_ecoupon layout as a static screen, with no data, requests or listeners.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.recharges.moglirechargewala.R;

public class Pending extends Fragment {
    /**
     * An empty public no-argument constructor, which Android uses to recreate the fragment.
     */
    public Pending() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_ecoupon,container,false);

    }

}
