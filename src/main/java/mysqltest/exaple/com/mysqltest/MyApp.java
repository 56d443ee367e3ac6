/*
 * Starts ACRA crash reporting when the process starts. Crash reports are posted to the configured
 * web form, and the user sees the crash string resource as a toast instead of a dialog.
 */
package mysqltest.exaple.com.mysqltest;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formUri = "http://www.teamtracker.example/webservice/acra/acra.php",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash,
        forceCloseDialogAfterToast = false,
        formUriBasicAuthLogin="",
        formUriBasicAuthPassword=""

)
public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised here, before any activity is created, so crashes anywhere in the app are
        // reported.
        ACRA.init(this);
    }

}
