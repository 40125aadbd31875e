/*
 * Shows the activity_privacypolicy layout with no further logic; unlike the other screens it
 * extends AppCompatActivity.
 */
package multi.recharges.molirechargewala.externalactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.recharges.moglirechargewala.R;

public class Privacypolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
    }
}
