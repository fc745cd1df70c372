/*
 * Hands deletion to the activity's static deleteSelectedFavorites only when the choice passed in
 * is 2; any other choice leaves the list untouched.
 */
package com.sybevik.activity;

import com.sybevik.dialog.LoanListener;

/**
 * 删除提示框的选择事件
 */
final class DeleteConfirmListener
  implements LoanListener
{
  final MyCollectionFileActivity activity;

  DeleteConfirmListener(MyCollectionFileActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onChoose(int choice)
  {
    if (choice == 2){
    	MyCollectionFileActivity.deleteSelectedFavorites(this.activity);
    }
  }
}
