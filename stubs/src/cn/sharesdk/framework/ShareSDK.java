// Stand-in for the ShareSDK library, which no registry serves: only the member the app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
