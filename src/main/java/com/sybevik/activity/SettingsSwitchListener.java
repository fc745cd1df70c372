/*
 * Persists the push switch from the settings screen. State 0 turns push off and 1 turns it on by
 * writing pushswitch into the private user_info preferences and mirroring it in
 * SybeVikApplication.pushEnabled, so running code sees the change without rereading preferences.
 * Any other state value is ignored.
 */
package com.sybevik.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sybevik.SybeVikApplication;
import com.sybevik.ui.SwitchChangeListener;

final class SettingsSwitchListener implements SwitchChangeListener {
	final ActivitySettingCenter activity;
	
	SettingsSwitchListener (ActivitySettingCenter activity)
	{
		this.activity = activity;
	}

	

	@Override
	public final void onSwitchChanged(int state) 
	{
		if (state == 0)
		{

			SharedPreferences sp = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			Editor e = sp.edit();
			e.putBoolean("pushswitch", false);
			// commit writes synchronously, so the preference is stored before the static flag
			// changes.
			e.commit();
			SybeVikApplication.pushEnabled = false;
		}
		else if (state == 1)
		{
			SharedPreferences sp = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			Editor e = sp.edit();
			e.putBoolean("pushswitch", true);
			e.commit();
			SybeVikApplication.pushEnabled = true;
		}
	}

}
