package mysqltest.exaple.com.mysqltest;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//Drone control menu, and the sender of the TacMap's drone commands
public class DroneController extends Activity {

    /**
     * Commands go out as a single form field named "command" to this page.
     */
    private static final String FORWARD_URL = "http://www.fieldnet.example/webservice/forward.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drone_controller);
    }

    //Opens the TacMap with the drone order menu
    public void toDroneObj(View view) {
        // finish() only marks this screen to close. The orders screen still starts, and Back from
        // it will not land here.
        Intent i = new Intent(this, setDroneObj.class);
        finish();
        startActivity(i);
    }

    //Sends one command, such as "2-6" (flush) or "3-6" (return home), to the team's drone
    public static class forwardAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // args[0] must be given. A call to execute() with no argument throws
            // ArrayIndexOutOfBoundsException on the background thread.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("command", args[0]));
            // The answer is dropped and the task returns null, so the caller cannot tell a sent
            // command from a failed one.
            new JSONParser().makeHttpRequest(FORWARD_URL, "POST", params);
            return null;
        }
    }
}
