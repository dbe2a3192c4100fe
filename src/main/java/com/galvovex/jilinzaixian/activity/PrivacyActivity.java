/*
 * Privacy consent screen: accepting stores acceptPrivacy=1 in the helpMsg preferences and restarts
 * the splash screen; refusing just closes.
 */
package com.galvovex.jilinzaixian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvovex.jilinzaixian.R;

/**
 * 隐私声明：同意后记下acceptPrivacy并回到启动页，不同意则退出
 */
public class PrivacyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_privacy);
		findViewById(R.id.privacy_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is saved before SplashActivity starts
				// and can read it.
				getSharedPreferences("helpMsg", MODE_PRIVATE).edit().putInt("acceptPrivacy", 1).commit();
				startActivity(new Intent(PrivacyActivity.this, SplashActivity.class));
				finish();
			}
		});
		findViewById(R.id.privacy_refuse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refusal writes nothing, leaving acceptPrivacy unset.
				finish();
			}
		});
	}
}
