/*
 * Shows the guide screen; its enter button routes on GlobalLabel.GetSplashNextActivity and then
 * closes this page.
 */
package com.galvovex.jilinzaixian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;
import com.galvovex.jilinzaixian.multistyle.GlobalLabel;
import com.galvovex.jilinzaixian.sideshow.SideShowActivity;

/**
 * 首次使用的引导页，"进入"后与启动页一样进入首页
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_help);
		findViewById(R.id.help_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoAPP();
			}
		});
	}

	private void intoAPP() {
		// isTuiS defaults to false when the launching intent did not carry it.
		boolean isTuiS = getIntent().getBooleanExtra("isTuiS", false);
		Intent intent = new Intent();
		// Value 0 opens HomeSideShowActivity with the push flag, counter and fromSplash=true; 1
		// opens SideShowActivity with only the push flag; any other value starts nothing.
		if (GlobalLabel.GetSplashNextActivity() == 0) {
			intent.setClass(this, HomeSideShowActivity.class);
			intent.putExtra("isTuiS", isTuiS);
			intent.putExtra("currentCounter", getIntent().getIntExtra("currentCounter", 0));
			intent.putExtra("fromSplash", true);
			startActivity(intent);
		} else if (GlobalLabel.GetSplashNextActivity() == 1) {
			intent.setClass(this, SideShowActivity.class);
			intent.putExtra("isTuiS", isTuiS);
			startActivity(intent);
		}
		// Finishing in every branch removes the guide from the back stack, so Back from the next
		// screen does not come here.
		finish();
	}
}
