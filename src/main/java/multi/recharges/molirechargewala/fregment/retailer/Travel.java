/*
 * Inflates fragment_travel and returns it as is; no view is looked up and no listener is set, so
 * the screen shows only what the layout itself defines.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.recharges.moglirechargewala.R;

public class Travel extends Fragment {


    public Travel() {
        // Required empty public constructor
    }

    LinearLayout llairtellandline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_travel, container, false);


        return v;
    }
}
