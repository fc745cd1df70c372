package com.sybevik.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sybevik.entity.FinancialPlanUI;

/**
 * Applies a tap on a row's selection mark when the finger is lifted (action 1, ACTION_UP).
 */
final class SelectTouchListener implements View.OnTouchListener {
	final FinancialPlanAdapter adapter;

	SelectTouchListener(FinancialPlanAdapter financialplanadapter) {
		adapter = financialplanadapter;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;
		case 1:
			boolean flag = false;
			int k = 0;
			if (adapter.listType == 1) {
				System.err.println(adapter.checkedIds.size());
				k = 0;
				for (k = 0; k < adapter.checkedIds.size(); k++) {
					if (((Integer) ((ImageView) view).getTag()).equals(
							adapter.checkedIds.get(k))) {
						flag = true;
						break;
					}
				}
				if (flag) {
					adapter.checkedIds.remove(k);
				} else {
					adapter.checkedIds.add((Integer) ((ImageView) view)
							.getTag());
				}
				// The listener hears true only when every row is checked.
				if (adapter.selectionListener != null) {
					if (adapter.plans.size() == adapter.checkedIds.size()) {
						adapter.selectionListener.setSelectAll(true);
					} else {
						adapter.selectionListener.setSelectAll(false);
					}
				}
				adapter.refresh();
			} else {
				// Only "passed" rows can be picked. Each group (applyId) keeps at most one
				// selected product.
				if (adapter.listType == 2) {
					int position = (Integer) ((ImageView) view).getTag();
					if (((FinancialPlanUI) adapter.plans.get(position)).strphasestate
							.equals("passed")) {
						int applyId = ((Integer) adapter.itemIds.get(position))
								.intValue();
						int productId = ((Integer) adapter.itemGroupIds
								.get(position)).intValue();
						boolean groupFound = false;
						int k1 = 0;
						for (k1 = 0; k1 < adapter.selectedGroupIds.size(); ++k1) {
							if (applyId == (adapter.selectedGroupIds.get(k1))) {
								groupFound = true;
								break;
							}
						}
						if (groupFound) {
							for (int i1 = 0; i1 < adapter.selectedItemIds.size(); ++i1) {
								if (productId != (adapter.selectedItemIds.get(i1)))
									continue;
								flag = true;
								break;
							}
						}

						if (!groupFound) {
							adapter.selectedItemIds.add(productId);
							adapter.selectedGroupIds.add(applyId);
							adapter.selectedPositions.add(position);
						} else if (flag) {
							// Tapping the chosen product again removes that group's entry from all
							// three aligned lists.
							adapter.selectedItemIds.remove(k1);
							adapter.selectedGroupIds.remove(k1);
							adapter.selectedPositions.remove(k1);
						} else {
							// Picking another product in the same group replaces the entry at the
							// same index, which keeps the lists aligned.
							adapter.selectedItemIds.remove(k1);
							adapter.selectedItemIds.add(k1, productId);
							adapter.selectedPositions.remove(k1);
							adapter.selectedPositions.add(k1, position);
						}
						adapter.refresh();
					}
				}
			}
			break;
		}
		// Returns true to consume every touch, so the row does not also receive the tap.
		return true;
	}
}
