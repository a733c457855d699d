package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

/**
 * Continue reading: the reader without a chapter extra, at the place where reading was left.
 */
public class Tab1Activity extends ReadBookActivity {
}
