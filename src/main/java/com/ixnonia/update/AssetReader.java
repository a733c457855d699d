/*
 * Reads a whole asset into a string using the given encoding, 4096 chars at a time, and returns
 * null after logging if opening or reading fails for any reason.
 */
package com.ixnonia.update;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStreamReader;

public final class AssetReader {

	public static String readAsset(AssetManager assetMgr, String path, String encoding) {
		String ret = null;
		try (InputStreamReader isr = new InputStreamReader(assetMgr.open(path), encoding)) {
			StringBuffer sb = new StringBuffer();

			int length = 0;
			char[] buf = new char[4096];
			while ((length = isr.read(buf)) != -1) {
				sb.append(new String(buf, 0, length));
			}
			ret = sb.toString();
		} catch (Exception ex) {
			Log.e("FileUitls", path + "Something is wrong");
		}

		return ret;
	}
}
