/*
 * Stores and retrieves a string encrypted with DES under a key built from the MySecretKey field.
 * The write path encrypts, Base64-encodes and overwrites a file named MyFileName in external
 * storage. The read paths take the Base64 text from that file or from the "word" column of content
 * provider row _id 1, then decode and decrypt it. Each method rebuilds the key on every call and
 * wraps any failure in a RuntimeException.
 */
package com.ixronix.plugin.wrcswa;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.berger.app.storeapp.Contract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SharedSecretData{

	String MySecretKey = "YOUR_SECRET_KEY";
	String MyFileName = "ExampleRetailConfig";

	private String queryUri = Contract.CONTENT_URI.toString();
	private String sortOrder = "ASC";
	String selection = "_id";
	private String selectionClause = selection + "=?";
	/**
	 * Together with selectionClause, this selects the single row whose _id equals 1.
	 */
	String[] selectionArgs = new String[] { Integer.toString(1) };

	public String mCreateAndSaveFile(String params) {
		try {
			// DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException if fewer
			// than 8 are given.
			DESKeySpec keySpec = new DESKeySpec(MySecretKey.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);
			byte[] clearText = params.getBytes("UTF8");
			// Mode and padding come from the provider default for "DES". The read methods pass the
			// same string, so both sides match.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Base64.DEFAULT adds line breaks, which Base64.decode on the read side accepts.
			String myEncryptedText = Base64.encodeToString(cipher.doFinal(clearText) ,Base64.DEFAULT);

			File root = Environment.getExternalStorageDirectory();

			String extrnpath = root.getPath();
			File file = new File(extrnpath+"/"+MyFileName);

			if (!file.exists()) {
				file.createNewFile();
			}
			// FileWriter truncates the file, so each save replaces the previous value.
			FileWriter writer = new FileWriter(file);
			try {
				writer.write(myEncryptedText);
				writer.flush();
			} finally {
				writer.close();
			}
			return "success";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String mReadJsonData() {
		try {
			DESKeySpec desKeySpec = new DESKeySpec(MySecretKey.getBytes("UTF8"));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
			
			File root = Environment.getExternalStorageDirectory();

			String extrnpath = root.getPath();
			File file = new File(extrnpath+"/"+MyFileName);

			FileInputStream fis = new FileInputStream(file);
			// The buffer is sized from available() and filled by a single read call.
			byte[] encryptedBytes = new byte[fis.available()];
			fis.read(encryptedBytes);
			fis.close();

			// Base64 output is ASCII, so the platform default charset turns it back into the same
			// text.
			String encryptedDataString = new String( encryptedBytes );
			byte[] result = Base64.decode( encryptedDataString, Base64.DEFAULT );

			Cipher decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] decryptedData = decryptCipher.doFinal(result);
			return new String(decryptedData,"UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String mReadJsonDataFromContentProvider(Context context) {
		try {
			DESKeySpec desKeySpec = new DESKeySpec(MySecretKey.getBytes("UTF8"));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

			// Stays empty if the cursor is null or has no first row, and the empty string is still
			// decoded and decrypted.
			String encryptedWord = "";
			Cursor mPasswordsCursor = context.getContentResolver().query(Uri.parse(queryUri),
					null,
					selectionClause,
					selectionArgs,
					sortOrder);

			if (mPasswordsCursor != null) {
				if (mPasswordsCursor.moveToPosition(0)) {
					// getColumnIndex returns -1 if the column is absent, and getString then
					// throws, which surfaces as a RuntimeException.
					encryptedWord = mPasswordsCursor.getString(mPasswordsCursor.getColumnIndex("word"));
				}
				mPasswordsCursor.close();
			}

			byte[] result = Base64.decode( encryptedWord, Base64.DEFAULT );

			Cipher decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] decryptedData = decryptCipher.doFinal(result);
			return new String(decryptedData,"UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
