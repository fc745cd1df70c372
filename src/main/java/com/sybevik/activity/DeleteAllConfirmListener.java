/*
 * When the choice passed in is 2, sends one delete request for each plan held by the activity's
 * collection adapter. Each request carries the user id, the plan's favorite id and the plan's own
 * id. Every response goes to the activity's shared callback.
 */
package com.sybevik.activity;

import com.sybevik.SybeVikApplication;
import com.sybevik.dialog.LoanListener;
import com.sybevik.net.ApkDownloader;
import com.sybevik.util.HttpRequest;

/**
 * 一键删除提示框的选择事件
 */
final class DeleteAllConfirmListener
  implements LoanListener
{
  final MyCollectionFileActivity activity;

  DeleteAllConfirmListener(MyCollectionFileActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onChoose(int choice)
  {
    if (choice == 2){
    	// The count is read once before the loop, so one request is built for each plan present at
    	// that moment.
    	int count = this.activity.collectionAdapter.plans.size();
        for (int k = 0; k < count; k++)
        {
          HttpRequest request = new HttpRequest("https://203.0.113.10/sybevik/favorite/delete.shtml", true, 515, (byte) 0);
          request.addParam("userId", String.valueOf(SybeVikApplication.userId));
          request.addParam("favoriteId", String.valueOf(this.activity.collectionAdapter.plans.get(k).ifavoriteId));
          request.addParam("favoriteSoluIds", String.valueOf(this.activity.collectionAdapter.plans.get(k).iId));
          ApkDownloader.startRequest(request, activity.getApplicationContext(), this.activity.callback);
        }
    }
  }
}
