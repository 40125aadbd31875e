package multi.recharges.molirechargewala.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.recharges.moglirechargewala.R;

/**
 * AEPS screen with only a static layout, fragment_adhar, and no behaviour of its own.
 */
public class Adhar extends Fragment {

    /**
     * container supplies only the layout params; attachToRoot is false because the fragment
     * manager adds the returned view to container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_adhar, container, false);
    }
}
