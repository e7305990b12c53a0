// Stand-in for the store app's contract (another app, com.berger.app.storeapp): the Uri of the content provider
// through which it shares its string.
package com.berger.app.storeapp;

import android.net.Uri;

public final class Contract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.berger.app.storeapp.provider/words");
}
