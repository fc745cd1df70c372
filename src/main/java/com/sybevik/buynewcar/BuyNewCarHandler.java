/*
 * Applies the results that BuyNewCarFragment posts from handleResponse, reading and writing the
 * fragment's fields directly. Message 80 carries an error code string in obj and becomes a toast.
 * Message 258 sizes the brand grid and hands the loaded brands to the adapter. Message 1025 opens
 * a loan confirmation dialog whose choice goes to ApplyChoiceListener. Messages 80 and 258 close
 * the loading dialog, but 1025 does not.
 */
package com.sybevik.buynewcar;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.sybevik.dialog.ConfirmLoanDialog;
import com.sybevik.ui.ToastUtil;

import java.util.ArrayList;

final class BuyNewCarHandler extends Handler {
    final BuyNewCarFragment fragment;

    BuyNewCarHandler(BuyNewCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // An answer for a fragment that has left the screen is dropped.
        if (!fragment.isAdded()) {
            return;
        }
        switch (msg.what) {
            default:
                break;

            case 80: // .请求失败
            {
                // The dialog is dismissed first so the spinner closes before the toast appears;
                // LoadingDialog.dismiss does nothing if the dialog is not showing.
                fragment.loadingDialog.dismiss();
                // obj must be a String: handleResponse sends the server's code, "160" or "-1".
                String message = (String) msg.obj;
                String reminder = "\u6570\u636e\u51fa\u9519";
                // Each known negative code selects its own text, and "160" marks a failed request
                // with id 160. Anything else, including "-1", gets the default text in the final
                // branch.
                if (message.equals("-200")) {
                    reminder = "\u60a8\u7684\u9a8c\u8bc1\u7801\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165";
                } else if (message.equals("-201")) {
                    reminder = "\u53c2\u6570\u586b\u5199\u9519\u8bef";
                } else if (message.equals("-300")) {
                    reminder = "\u8bf7\u91cd\u65b0\u767b\u9646";
                } else if (message.equals("-400")) {
                    reminder = "\u627e\u4e0d\u5230\u7528\u6237";
                } else if (message.equals("-401")) {
                    reminder = "\u8d85\u51fa\u8303\u56f4";
                } else if (message.equals("-402")) {
                    reminder = "\u8d85\u51fa\u6536\u85cf\u5939\u6570\u91cf";
                } else if (message.equals("-403")) {
                    reminder = "\u7533\u8bf7\u7684\u65b9\u6848\u4e2a\u6570\u8d85\u6807";
                } else if (message.equals("-404")) {
                    reminder = "\u6709\u65b9\u6848\u6b63\u5728\u5904\u7406\u4e2d\uff0c\u4e0d\u80fd\u63d0\u4ea4\u7533\u8bf7";
                } else if (message.equals("-405")) {
                    reminder = "\u65b9\u6848\u8d85\u51fa\u4e86\u6b64\u8f66\u578b\u7684\u65b9\u6848\u6570\u91cf\u9650\u5236";
                } else if (message.equals("-406")) {
                    reminder = "\u4e0d\u5f97\u540c\u4e00\u7533\u8bf7\u4eba\uff08\u8eab\u4efd\u8bc1\u53f7\uff09\u7533\u8bf7\u540c\u4e00\u91d1\u878d\u673a\u6784\u4e24\u4e2a\u6216\u4ee5\u4e0a\u65b9\u6848";
                } else if (message.equals("-600"))
                    reminder = "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25";
                else if (message.equals(String.valueOf(160))) {
                    reminder = "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519";
                } else {
                    reminder = "\u7cfb\u7edf\u7e41\u5fd9\uff0c \u8bf7\u7a0d\u5019\u518d\u8bd5";
                }
                ToastUtil.show(
                        fragment.getActivity().getApplicationContext(), reminder);
            }
                break;

            case 258: // hot brand list loaded
                // The first cell is measured with unspecified constraints (a MeasureSpec of 0),
                // and the grid height is set to two such rows; for example, a 120-pixel cell gives
                // a 240-pixel grid. getView(0) is called before setBrands, so the adapter must
                // already be able to produce a cell at position 0.
                View itemView = fragment.brandAdapter.getView(0, null,
                        fragment.brandGrid);
                itemView.measure(0, 0);
                int gridHeight = 2 * itemView.getMeasuredHeight();
                // The cast requires brandGrid to sit inside a RelativeLayout; any other parent
                // makes it throw ClassCastException.
                RelativeLayout.LayoutParams brandGridLayoutParams = (RelativeLayout.LayoutParams) fragment.brandGrid
                        .getLayoutParams();
                brandGridLayoutParams.height = gridHeight;
                fragment.brandGrid.setLayoutParams(brandGridLayoutParams);
                fragment.brandAdapter.setBrands(fragment.brands);
                fragment.loadingDialog.dismiss();
                return;

            case 1025: { // unfinished applications found
                // ConfirmLoanDialog reads index 0 as its title and indexes 1 and 2 as the left and
                // right button labels, so the list must hold at least three entries in that order.
                ArrayList<String> messages = new ArrayList<String>();
                messages.add("\u60a8\u6709\u672a\u5b8c\u6210\u7684\u7533\u8bf7\uff0c\u53ef\u81f3\u4e2a\u4eba\u4e2d\n\u5fc3\u5b8c\u6210\u7533\u8bf7\uff0c\u65e9\u65e5\u5706\u60a8\u6c7d\u8f66\u68a6");
                messages.add("\u53d6\u6d88");
                messages.add("\u53bb\u7533\u8bf7");
                // ApplyChoiceListener gets this handler so it can reach the fragment's activity
                // when choice 2, the right-hand button, is pressed.
                ConfirmLoanDialog confirmLoanDialog = new ConfirmLoanDialog(fragment.getActivity(), new ApplyChoiceListener(this), messages);
                confirmLoanDialog.show();
                break;
            }

        }
    }
}
