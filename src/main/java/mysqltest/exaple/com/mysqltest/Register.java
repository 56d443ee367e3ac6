/*
 * Registers a new team. The Register button starts a CreateTeam task, which shows a progress
 * dialog and posts the typed team name and password to the registration page through JSONParser.
 * Back on the main thread, the task toasts the server's message. The activity closes itself only
 * when the server answers with a success of 1, so a refused name leaves the form open for another
 * try.
 */
package mysqltest.exaple.com.mysqltest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity implements View.OnClickListener {

    //Sets the view variables
    private EditText user;
    private EditText pass;
    private Button mRegister;

    // Progress Dialog
    private ProgressDialog pDialog;

    // setting connection to php
    private static final String REGISTER_URL = "http://www.teamtracker.example/webservice/register.php";

    // JSON IDS
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";

    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        user = (EditText) findViewById(R.id.username);
        pass = (EditText) findViewById(R.id.password);
        mRegister = (Button) findViewById(R.id.register);
        mRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new task and creates a new progress dialog.
        new CreateTeam().execute();
    }

    /**
     * Background Async Task to register the team
     * */
    class CreateTeam extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
         * main thread; it stays false when the answer has no numeric success value.
         */
        boolean created = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Register.this);
            pDialog.setMessage("Creating team...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Sends the team name and password and returns the server message
         * */
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", user.getText().toString()));
            params.add(new BasicNameValuePair("password", pass.getText().toString()));

            JSONObject json = jsonParser.makeHttpRequest(REGISTER_URL, "POST", params);
            try {
                // Only exactly 1 counts as created; 0 or any other number keeps the activity open,
                // though the message is still returned and shown.
                created = json.getInt(TAG_SUCCESS) == 1;
                // If success was read but message is missing, created is already true, so
                // onPostExecute closes the screen without a toast.
                return json.getString(TAG_MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String message) {
            pDialog.dismiss();
            if (message != null) {
                Toast.makeText(Register.this, message, Toast.LENGTH_LONG).show();
            }
            //back to Login once the team exists
            if (created) {
                finish();
            }
        }
    }
}
