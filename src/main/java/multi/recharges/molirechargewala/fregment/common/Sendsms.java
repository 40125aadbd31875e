/*
 * Inflates the fragment_sendsms layout and returns it unchanged; the fragment sets no listeners
 * and sends no requests.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.recharges.moglirechargewala.R;

public class Sendsms extends Fragment {
    LinearLayout llairtellandline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sendsms, container, false);
        return view;
    }

}
