/*
 * Handles the cache-clear dialog choice on ActivitySettingCenter: button 2 clears the app cache,
 * recomputes its size and shows it in cacheSizeText, leaving an empty label if the size lookup
 * throws.
 */
package com.sybevik.activity;

import com.sybevik.dialog.LoanListener;
import com.sybevik.util.CacheSizeUtil;

final class CacheClearListener implements LoanListener{
	final ActivitySettingCenter activity;

	CacheClearListener(ActivitySettingCenter activity)
	{
		this.activity = activity;
	}


	@Override
	public final void onChoose(int whichButton) {
		if (whichButton == 2)
		{
			CacheSizeUtil.clearCache(activity.getApplicationContext());
			String cacheSize = "";
			try {
				cacheSize = CacheSizeUtil.getCacheSize(activity.getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.cacheSizeText.setText(cacheSize);
		}
	}

}
