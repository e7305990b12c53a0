/*
 * Runs the plugin under Robolectric, with Cordova's real PluginManager and CordovaInterfaceImpl
 * over a fresh activity for each test. The proxy web view appends each result the plugin sends to
 * results, and the assertions read that list. SetVal tests either grant WRITE_EXTERNAL_STORAGE
 * beforehand or pass the user's answer back through cordova.onRequestPermissionResult. They then
 * check the shared file both as raw bytes and through SharedSecretData. GetVal tests first insert
 * a row into the store app's provider, and the row's word is what the plugin must turn back into
 * text.
 */
package com.ixronix.plugin.wrcswa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.berger.app.storeapp.Contract;
import com.berger.app.storeapp.StoreProvider;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Plays the Cordova app: the plugin is reached only through PluginManager.exec, as cordova.exec does. */
@RunWith(RobolectricTestRunner.class)
public class ReadWriteCommonStringWithinAppsTest {
    private static final String SERVICE = "ReadWriteCommonStringWithinApps";
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Filled only by the proxy's sendPluginResult handler, in the order the plugin answers; JUnit
     * builds a new instance per test, so it starts empty each time.
     */
    private final List<PluginResult> results = new ArrayList<>();
    private AppCompatActivity activity;
    private CordovaInterfaceImpl cordova;
    private PluginManager pluginManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        cordova = new CordovaInterfaceImpl(activity);
        // Every web view method other than sendPluginResult does nothing and returns null; only
        // the first argument of sendPluginResult is kept.
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        results.add((PluginResult) args[0]);
                    }
                    return null;
                });
        List<PluginEntry> entries = new ArrayList<>();
        // The false flag means the plugin is not loaded at startup, so PluginManager creates it on
        // the first exec for SERVICE.
        entries.add(new PluginEntry(SERVICE, ReadWriteCommonStringWithinApps.class.getName(), false));
        pluginManager = new PluginManager(webView, cordova, entries);
    }

    private void exec(String action, String value) {
        // Builds the JSON argument array by concatenation, so "shared text" becomes ["shared
        // text"]; the value is not escaped, so callers pass values without quotes or backslashes.
        pluginManager.exec(SERVICE, action, "callback1", "[\"" + value + "\"]");
    }

    private void assertAnswer(PluginResult.Status status, String message) {
        assertEquals(1, results.size());
        // PluginResult.getStatus returns an int, so the expected status is compared through its
        // ordinal.
        assertEquals(status.ordinal(), results.get(0).getStatus());
        assertEquals(message, results.get(0).getStrMessage());
    }

    /** The error that execute and the permission callback answer when SharedSecretData fails. */
    private void assertCreatingMsgError() {
        // Only the prefix is fixed; the rest of the message depends on the failure, so it is not
        // compared.
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertTrue(results.get(0).getStrMessage().startsWith("Error occured creating msg: "));
    }

    private File sharedPath() {
        return new File(Environment.getExternalStorageDirectory(), "ExampleRetailConfig");
    }

    private String sharedFile() throws Exception {
        return new String(Files.readAllBytes(sharedPath().toPath()));
    }

    private void assertFileHolds(String value) throws Exception {
        // The raw file must not contain the plain text, yet SharedSecretData must read that text
        // back from it.
        assertFalse(sharedFile().contains(value));
        assertEquals(value, new SharedSecretData().mReadJsonData());
    }

    /** SetVal without the permission: nothing is answered until the user answers the request. */
    private void setValWithoutPermission(String value, int userAnswer) throws Exception {
        exec("SetVal", value);
        // No result may arrive while the permission request is pending; the answer only comes
        // after the callback below.
        assertTrue(results.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE, request.requestedPermissions[0]);
        cordova.onRequestPermissionResult(request.requestCode, request.requestedPermissions, new int[] {userAnswer});
    }

    @Test
    public void setValWithPermissionWritesEncryptedFile() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        exec("SetVal", "shared text");
        assertAnswer(PluginResult.Status.OK, "success");
        assertFileHolds("shared text");
    }

    @Test
    public void setValAsksPermissionAndWritesWhenGranted() throws Exception {
        setValWithoutPermission("granted text", PackageManager.PERMISSION_GRANTED);
        assertAnswer(PluginResult.Status.OK, "success");
        assertFileHolds("granted text");
    }

    @Test
    public void setValAnswersErrorWhenPermissionDenied() throws Exception {
        setValWithoutPermission("denied text", PackageManager.PERMISSION_DENIED);
        assertAnswer(PluginResult.Status.ERROR, "Permission Denied.");
    }

    @Test
    public void setValAnswersErrorWhenGrantedButFileCannotBeWritten() throws Exception {
        // A directory created at the file's path makes the write fail even once permission is
        // granted.
        sharedPath().mkdirs();
        setValWithoutPermission("lost text", PackageManager.PERMISSION_GRANTED);
        assertCreatingMsgError();
    }

    @Test
    public void unknownActionIsInvalid() {
        exec("Unknown", "x");
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), results.get(0).getStatus());
    }

    private void storeRowOne(String rowOne) {
        ContentValues row = new ContentValues();
        row.put("word", rowOne);
        // Registers the provider under the contract's authority so that the plugin's query on
        // CONTENT_URI reaches it; in the new table the first insert gets _id 1.
        Robolectric.setupContentProvider(StoreProvider.class, Contract.CONTENT_URI.getAuthority())
                .insert(Contract.CONTENT_URI, row);
    }

    @Test
    public void getValDecryptsRowOneOfTheStoreApp() throws Exception {
        // Writes the encrypted file and then stores its exact contents as the row's word, so
        // GetVal succeeds only if it decrypts that word back to "store text".
        new SharedSecretData().mCreateAndSaveFile("store text");
        storeRowOne(sharedFile());
        exec("GetVal", "");
        assertAnswer(PluginResult.Status.OK, "store text");
    }

    @Test
    public void getValAnswersErrorForPlainWord() {
        // A word that is not cipher text makes SharedSecretData fail, which the plugin reports
        // with the same creating-msg error.
        storeRowOne("not a cipher text");
        exec("GetVal", "");
        assertCreatingMsgError();
    }
}
