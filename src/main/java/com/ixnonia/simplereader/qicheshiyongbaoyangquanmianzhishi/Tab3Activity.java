package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.app.Activity;

/**
 * The offers tab's content; MainActivity opens the offer wall instead of showing it.
 */
public class Tab3Activity extends Activity {
}
