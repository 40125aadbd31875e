/*
 * Inflates the fragment_changepin layout and returns it; no listeners, requests or preferences are
 * set up here.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.recharges.moglirechargewala.R;

public class Changepin extends Fragment {
    LinearLayout llairtellandline;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_changepin, container, false);

        return  view;
    }
}
