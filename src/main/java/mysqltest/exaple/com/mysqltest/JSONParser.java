/*
 * Builds a form-encoded query from name-value pairs and sends it to a URL. POST sends the query as
 * the request body; any other method appends it to the URL. The whole answer is then read as UTF-8
 * text and parsed as one JSON object. Every failure along the way, from encoding through
 * connecting to parsing, ends in the same catch, which logs the URL and returns null.
 */
package mysqltest.exaple.com.mysqltest;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

//Sends a request to the team's web service and parses its JSON answer
public class JSONParser {

    //Returns the parsed answer, or null if the request or the parsing failed
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            //Form-encode the parameters
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                // The separator goes only between pairs, so two pairs give "a=1&b=2" and an empty
                // list gives an empty query.
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }

            HttpURLConnection connection;
            if (method.equals("POST")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            } else {
                // Any method other than POST comes here; with no parameters the URL still ends in
                // "?".
                connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            }

            //Read the answer
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder answer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                answer.append(line).append('\n');
            }
            reader.close();
            // The answer must be a single JSON object; an array or plain text throws
            // JSONException, which the catch turns into null.
            return new JSONObject(answer.toString());
        } catch (Exception e) {
            Log.e("JSON Parser", "Request to " + url + " failed: " + e.toString());
            return null;
        }
    }
}
