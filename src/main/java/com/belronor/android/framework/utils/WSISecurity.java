/*
 * Encrypts and decrypts strings with one AES key, and uses them to keep SharedPreferences values
 * encrypted. The key is made on first use and saved in a password-protected keystore file in the
 * app's private storage. The keystore is cached in a static field, and getKey creates the key when
 * its alias is missing, so every cipher from doCipher uses the stored key. encryptString puts the
 * random CBC IV in front of the ciphertext and Base64-encodes the result, and decryptString splits
 * the first 16 bytes back off as the IV. getString and putString store values under the key name
 * plus a suffix, and errors are logged only in debug builds and returned as null.
 */
package com.belronor.android.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Security utility class
 *
 */
public class WSISecurity  
{
	private static final String TAG = "WSISecurity";
	
	private static final String KEYLOC = "wsidata"; 
	private static final String KEYPASS = "ESD-1989";  
	private static final String KEYALIAS = "key";
	private static final String AES_TAG = "_aes";
	/**
	 * Loaded once and then shared by every method, reached only through the synchronized accessor.
	 */
	private static KeyStore sKeyStore = null;
	
	/**
	 * @param context: application context
	 * @return keystore used in encryption tasks
	 */
	private static synchronized KeyStore getKeyStore(Context context)
	{
		try
		{
			if (sKeyStore == null)
			{
		    	sKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        	// An empty store is set up before the file is read, so when the key file does not
	        	// exist yet the openFileInput failure is caught and this empty store is still
	        	// cached and returned for getKey to fill.
	        	sKeyStore.load(null);
			        InputStream keyfin = context.openFileInput(KEYLOC);
			        sKeyStore.load(keyfin, KEYPASS.toCharArray());
			        
			        keyfin.close();	        
			}
	       
		} 
		catch (Exception e)
		{
			if (AppConfigInfo.DEBUG)
			{
				Log.e(TAG, e.getMessage(), e);
			}
		}

		return sKeyStore;
	}
	
	/**
	 * @param context: application context
	 * @return: SecretKey
	 */
	private static synchronized SecretKey getKey(Context context) 
	{
		try 
		{
			KeyStore.PasswordProtection password = new KeyStore.PasswordProtection(KEYPASS.toCharArray());
			
			if (!getKeyStore(context).containsAlias(KEYALIAS)) 
			{
			    	final SecureRandom r = new SecureRandom();	    
			    	final KeyGenerator keyGen = KeyGenerator.getInstance("AES");

			    	try 
			    	{
			    		// If the provider rejects a key size, this falls back to 192 bits and then
			    		// to 128.
			    		keyGen.init(256, r);
			    	} 
			    	catch (Exception e) 
			    	{
			    		try 
			    		{
			    			keyGen.init(192, r);
			    		} 
			    		catch (Exception e1) 
			    		{
			    			keyGen.init(128, r);
			    		}
			    	}

			    	KeyStore.SecretKeyEntry secretKeyEntry = new KeyStore.SecretKeyEntry(keyGen.generateKey());		    	
			    	getKeyStore(context).setEntry(KEYALIAS, secretKeyEntry, password);
			
					// The whole store is written back to the private file after the entry is
					// added, so a later process start loads the same key.
					OutputStream keyfout = context.openFileOutput(KEYLOC, Context.MODE_PRIVATE);
		
					getKeyStore(context).store(keyfout, KEYPASS.toCharArray());
					keyfout.close();
			}
			
			if (getKeyStore(context).containsAlias(KEYALIAS)) 
			{
				KeyStore.Entry entry = getKeyStore(context).getEntry(KEYALIAS, password);
				return ((KeyStore.SecretKeyEntry)(entry)).getSecretKey();
			}
		
		} 
		catch (Exception e) 
		{
			if (AppConfigInfo.DEBUG)
			{
				Log.e(TAG, e.getMessage(), e);
			}
		}
		
		return null;
	}
	
	// do the work here
	private static Cipher doCipher(Context context, int type, byte[] iv)
	{
		Cipher c = null;
		try
		{
			c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// In encrypt mode a null IV lets the cipher choose a random one, which encryptString
			// reads back through getIV.
			c.init(type, getKey(context), iv == null ? null : new IvParameterSpec(iv));
		}
		catch (Exception e)
		{
			if (AppConfigInfo.DEBUG)
			{
				Log.e(TAG, e.getMessage(), e);
			}
			
			c = null;
		}
		
		return c;
	}	

	// encrypt a string
	public static String encryptString(Context context, String inString)
	{
		String base64 = null;
		
		try
		{
			// An empty string is returned unchanged and is not encrypted; a null input throws, so
			// the method returns null.
			if (!inString.isEmpty())
			{
				Cipher encrypter = doCipher(context, Cipher.ENCRYPT_MODE, null);				
				byte[] encrypted = encrypter.doFinal(inString.getBytes("UTF-8"));
				// the random IV goes before the cipher text, decryptString reads it back
				encrypted = ByteBuffer.allocate(encrypter.getIV().length + encrypted.length).put(encrypter.getIV()).put(encrypted).array();
				 // For a 3-byte string, padding gives one 16-byte block, so with the 16-byte IV
				 // the Base64 input is 32 bytes.
				 base64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
			}
			else
			{
				base64 = inString;
			}
		}
		catch (Exception e)
		{	
			if (AppConfigInfo.DEBUG)
			{
				Log.e(TAG, e.getMessage(), e);
			}
			
			base64 = null;
		}
		
		return base64;
	}

	// decrypt a string
	public static String decryptString(Context context, String base64)
	{
		String outstr = null;
		
		try
		{
			byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
			
			// The first 16 bytes are the IV, which matches the AES block size; input shorter than
			// 16 bytes, including an empty string, makes doFinal fail, so the result is null.
			Cipher decrypter = doCipher(context, Cipher.DECRYPT_MODE, Arrays.copyOf(decoded, 16));
			final byte[] utf8 = decrypter.doFinal(decoded, 16, decoded.length - 16);
			outstr = new String(utf8, 0, utf8.length, "UTF-8");
		}
		catch (Exception e)
		{
			if (AppConfigInfo.DEBUG)
			{
				Log.e(TAG, e.getMessage(), e);
			}
			
			outstr = null;
		}
		
		return outstr;
	}

	// fetch a string from prefs if a key exists; otherwise do aes get
	public static String getString(Context context, SharedPreferences prefs, String key, String defVal)
	{
		String retval = defVal;

		if (prefs.contains(key))
		{
			retval = prefs.getString(key, defVal);

			SharedPreferences.Editor prefsEditor = prefs.edit();
			// Moves a plain value into encrypted form by removing the plain key and writing the
			// encrypted copy; the plaintext just read is returned.
			putString(context, prefsEditor, key, retval).apply();
		}
		else if (prefs.contains(key + AES_TAG))
		{
			String enc = prefs.getString(key + AES_TAG, defVal);
			// If decryption fails the result is null, not defVal.
			retval = WSISecurity.decryptString(context, enc);
		}

		return retval;
	}

	// do an aes encrypted put
	public static SharedPreferences.Editor putString(Context context, SharedPreferences.Editor edit, String key, String unencValue)
	{
		// remove the unencrypted value and insert a new, encrypted, value
		edit.remove(key).putString(key + AES_TAG, WSISecurity.encryptString(context, unencValue));

		// Nothing is saved until the caller applies or commits the returned editor.
		return edit;
	}	
}
