/*
 * Shows a short-duration toast with the given text through one static call.
 */
package com.calnotec.yemet.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * 简易Toast
 * 
 * 
 */
public class ToastUtils {
	
	public static void t(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

}
