/*
 * Cordova plugin with two JavaScript actions, both handled by SharedSecretData. SetVal encrypts a
 * string and writes it to a file in external storage. GetVal reads an encrypted value from a
 * content provider row and returns it decrypted. When SetVal lacks the write permission, it
 * requests it and returns. onRequestPermissionResult then finishes the write, using the payload
 * and callback saved by execute. Those two saved values are shared state, so a second call made
 * before the permission answer overwrites them.
 */
package com.ixronix.plugin.wrcswa;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ReadWriteCommonStringWithinApps extends CordovaPlugin {  

    public static final String SET_VAL = "SetVal";
    public static final String GET_VAL = "GetVal"; 
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Boolean isRequestingPermission = false;

    /**
     * These request codes are sent to requestPermissions and matched in onRequestPermissionResult
     * to decide which pending action to finish.
     */
    public static final int REQUEST_ACTION_SET_VAL = 1;
    public static final int REQUEST_ACTION_GET_VAL = 2;
    
    private CallbackContext callbackContext;
    /**
     * Static, so every instance shares it; it carries the SetVal payload across the permission
     * round-trip.
     */
    public static String jsonObjString = "";
		 
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
                     	 
        final Context context = cordova.getActivity().getApplicationContext();
	 // Kept in a field so onRequestPermissionResult can answer the same JavaScript call later.
	 this.callbackContext = callbackContext;
 	if (SET_VAL.equals(action)) {      
     	    // This sits outside the try, so a missing or non-string first argument throws
     	    // JSONException out of execute rather than reaching callbackContext.error.
     	    jsonObjString = args.getString(0);
	    try {
		if (hasPermission(WRITE_EXTERNAL_STORAGE)) {
		    SharedSecretData sharedSecretData = new SharedSecretData();
		    String result = sharedSecretData.mCreateAndSaveFile(jsonObjString);
		    callbackContext.success(result);
		} else {
		    // No success or error is sent here; the JavaScript call stays open until
		    // onRequestPermissionResult answers it.
		    requestPermissions(REQUEST_ACTION_SET_VAL, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE });
		}
	    } catch (final Exception e) {
		 callbackContext.error("Error occured creating msg: " + e.getMessage());
	    }
	 return true;
        } else if (GET_VAL.equals(action)) {
    		try {
	    	    SharedSecretData sharedSecretData = new SharedSecretData();
	    	    String myval = sharedSecretData.mReadJsonDataFromContentProvider(context); 
	    	    callbackContext.success(myval);
	    	}catch (final Exception e) {
        	    callbackContext.error("Error occured creating msg: " + e.getMessage());
        	    return false;
    		}
	   return true;
    	}
	// Any action other than SetVal or GetVal returns false without touching the callback.
	return false;
    }
	 
    private boolean hasPermission(String permission) {
        // Resolved by reflection so the plugin also loads on Cordova versions without this method
        try {

            Method hasPermission = cordova.getClass().getMethod("hasPermission", String.class);
	    if (hasPermission != null) {
		try {
		    // The returned Boolean is unboxed here; if invoke throws, the catches fall through to
		    // the final return true.
		    return (Boolean)hasPermission.invoke(cordova, permission);
		} catch (IllegalAccessException e) {
		    e.printStackTrace();
		} catch (InvocationTargetException e) {
		    e.printStackTrace();
		}
	    }

        } catch (NoSuchMethodException e) {
            return true;
        }
        // default
        return true;
    }

    private void requestPermissions(int requestCode, String[] permissions) {
        try {

            // The lookup signature must match the plugin, int and String[] parameters exactly, or
            // NoSuchMethodException is thrown and no request is made.
            Method requestPermissions = cordova.getClass().getMethod(
                    "requestPermissions", CordovaPlugin.class, int.class, String[].class);

            if (requestPermissions != null) {
                try {

                    requestPermissions.invoke(cordova, this, requestCode, permissions);
                    isRequestingPermission = true; // add for waiting user's grant.

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

   @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {

        isRequestingPermission = false;

        // check user's action decision.
        for (int grantResult : grantResults) {
            // One denied entry fails the whole request, even if other permissions were granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                callbackContext.error("Permission Denied.");
                return;
            }
        }

        switch (requestCode) {
            case REQUEST_ACTION_SET_VAL:
	   
		try {
		    SharedSecretData sharedSecretData = new SharedSecretData();
		    // Uses the payload that execute stored before requesting permission.
		    String result = sharedSecretData.mCreateAndSaveFile(jsonObjString);
		    callbackContext.success(result);
		} catch (final Exception e) {
		    callbackContext.error("Error occured creating msg: " + e.getMessage());
		}
                break;
            case REQUEST_ACTION_GET_VAL:
		SharedSecretData sharedSecretData = new SharedSecretData();
		// This branch reads the external-storage file, unlike execute's GetVal, which reads the
		// content provider.
		String result = sharedSecretData.mReadJsonData();
		callbackContext.success(result);
                break;
        }
    } 
}
