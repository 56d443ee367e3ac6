/*
 * Walks the user through the help screens by swapping the layout inside this one activity. toThree
 * first shows a note about callsigns, and its Proceed button loads screen three. Since no step
 * adds to the back stack, pressing back leaves the tutorial instead of returning to the previous
 * screen. toLogin opens Login without finishing, so the tutorial stays beneath it.
 */
package mysqltest.exaple.com.mysqltest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class tutorial extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //assign layout to this activity
        setContentView(R.layout.helpscreenone);
    }

    public void onClick(View view){

    }

    public void toTwo(View view){
        // Replacing the content view discards the current layout's views, so the buttons of the
        // new layout decide the next step.
        setContentView(R.layout.helpscreentwo);
    }

    public void toThree(View view){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("A Note On Callsigns:");
        alertBuilder.setMessage("When you log out, all information(location, symbol, the callsign itself) is instantly removed from our database. If you do not log out however, your information will remain, and if you try and login with that callsign again, you will have to overide it. I also have to pay to store data. So log out if you can. Also, friends can share a callsign, but their symbol will switch between their locations. This could be annoying, but can be fun 1v1 or ffa.")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Screen three appears only after Proceed is pressed. Dismissing the
                        // dialog otherwise leaves screen two showing.
                        setContentView(R.layout.helpscreenthree);
                    }
                });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    public void toFour(View view){
        setContentView(R.layout.helpscreenfour);
    }

    public void toLogin(View view){
        Intent i = new Intent(this, Login.class);
        startActivity(i);
    }
}
