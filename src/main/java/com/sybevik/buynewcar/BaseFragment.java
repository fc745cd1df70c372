/*
 * Plain Fragment subclass with no members of its own, used as the base of BuyNewCarFragment.
 */
package com.sybevik.buynewcar;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
