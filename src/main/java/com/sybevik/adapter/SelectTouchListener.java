package com.sybevik.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Applies a tap on a row's selection mark when the finger is lifted.
 */
final class SelectTouchListener implements View.OnTouchListener {
	final FinancialPlanAdapter adapter;

	SelectTouchListener(FinancialPlanAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_UP:
			boolean found = false;
			int k = 0;
			if (adapter.listType == 1) {
				System.err.println(adapter.checkedIds.size());
				k = 0;
				for (k = 0; k < adapter.checkedIds.size(); k++) {
					if (((Integer) view.getTag()).equals(
							adapter.checkedIds.get(k))) {
						found = true;
						break;
					}
				}
				if (found) {
					adapter.checkedIds.remove(k);
				} else {
					adapter.checkedIds.add((Integer) view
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
				// Only "passed" rows can be picked. Each group keeps at most one selected
				// item.
				if (adapter.listType == 2) {
					int position = (Integer) view.getTag();
					if (adapter.plans.get(position).strphasestate
							.equals("passed")) {
						int groupIndex = adapter.groupIndexes.get(position);
						int itemIndex = adapter.itemIndexes.get(position);
						boolean groupFound = false;
						int entry = 0;
						for (entry = 0; entry < adapter.selectedGroupIds.size(); ++entry) {
							if (groupIndex == (adapter.selectedGroupIds.get(entry))) {
								groupFound = true;
								break;
							}
						}
						if (groupFound) {
							for (int i = 0; i < adapter.selectedItemIds.size(); ++i) {
								if (itemIndex != (adapter.selectedItemIds.get(i)))
									continue;
								found = true;
								break;
							}
						}

						if (!groupFound) {
							adapter.selectedItemIds.add(itemIndex);
							adapter.selectedGroupIds.add(groupIndex);
							adapter.selectedPositions.add(position);
						} else if (found) {
							// Tapping the chosen item again removes that group's entry from all
							// three aligned lists.
							adapter.selectedItemIds.remove(entry);
							adapter.selectedGroupIds.remove(entry);
							adapter.selectedPositions.remove(entry);
						} else {
							// Picking another item in the same group replaces the entry at the
							// same index, which keeps the lists aligned.
							adapter.selectedItemIds.remove(entry);
							adapter.selectedItemIds.add(entry, itemIndex);
							adapter.selectedPositions.remove(entry);
							adapter.selectedPositions.add(entry, position);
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
