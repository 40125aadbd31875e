/*
 * Inflates the fragment_addmoneynew layout and returns it; no listeners, requests or stored state
 * are set up.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.recharges.moglirechargewala.R;

public class Addmoneynew extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_addmoneynew, container, false);
    }

}
