/*
 * Mirrors native window focus into the web page as window focus and blur events, and handles one
 * JavaScript action, exitApp, which closes the app's activities and ends its process.
 */
package de.garlenix.oc;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SysTools extends CordovaPlugin {
    @Override
    protected void pluginInitialize(){
        // Forward native window focus changes to the web page as focus/blur events
        cordova.getActivity().getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(hasFocus -> {
            String event = hasFocus ? "focus" : "blur";
            webView.getEngine().evaluateJavascript("window.dispatchEvent(new FocusEvent(\"" + event + "\"))", null);
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // The action name must match exactly and is case-sensitive. Returning false for any other
        // name tells Cordova the action is invalid.
        if (action.equals("exitApp")) {
            exitApp(action, callbackContext);
            return true;
        } else {
            return false;
        }
    }

    private void exitApp(String action, CallbackContext callbackContext){
        try {
            // The activities in this task close first, then the process is killed. System.exit
            // only runs if the kill has not already stopped execution.
            cordova.getActivity().finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e){
            // On success no callback is sent because the process ends. On failure the full stack
            // trace goes to JavaScript as the error message.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            callbackContext.error(sw.toString());
        }
    }
}
