/*
 * Shows a short toast with text from a string resource.
 */
package com.galvovex.jilinzaixian.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void toastShow(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
