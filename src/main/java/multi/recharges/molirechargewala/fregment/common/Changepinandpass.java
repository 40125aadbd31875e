/*
 * Offers a choice between changing the PIN and changing the password. The radio group's selection
 * asks the Dashboard host to show screen 39 or 11. The host activity must be a Dashboard for the
 * cast to succeed.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;

public class Changepinandpass extends Fragment {
    LinearLayout llairtellandline;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_changepinandpass, container, false);

// Running RadioGroup Listener
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        // The listener runs only when the checked button changes, so tapping the option already
        // selected does nothing. Any id other than the two known buttons falls through the switch
        // with no action.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId) {
                    case R.id.changepin:
                        ((Dashboard)getActivity()).displayView(39);
                        break;
                    case R.id.changepassword:

                        ((Dashboard)getActivity()).displayView(11);
                        break;
                }
            }
        });

        return  view;
    }
}
