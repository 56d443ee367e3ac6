/*
 * Shows the map options screen, whose map button closes this screen and opens mapDisplay, so
 * pressing back on the map does not return here.
 */
package mysqltest.exaple.com.mysqltest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class mapOptions extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_options);
    }

    public void changeMap(View view) {
    }
    public void toTacMap(View view){
        Intent i = new Intent(this, mapDisplay.class);
        finish();
        startActivity(i);
    }
}
