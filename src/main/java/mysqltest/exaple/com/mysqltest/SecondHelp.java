/*
 * Shows a static help screen whose back action, both at key-down and in onBackPressed, closes it
 * and opens the TestGpsString screen in its place.
 */
package mysqltest.exaple.com.mysqltest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

@SuppressWarnings("EmptyMethod")
public class SecondHelp extends Activity {

    //Run First
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_options);


    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(SecondHelp.this,TestGpsString.class);
        finish();
        startActivity(i);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here at key-down by returning true; any other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(SecondHelp.this,TestGpsString.class);
            finish();
            startActivity(i);
            return true;
        }
        return  super.onKeyDown(keyCode, event);
    }

}
