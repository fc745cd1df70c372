/*
 * Takes a price typed in units of 万 and turns it into yuan by moving the decimal point four places
 * through string padding. The result is stored as both myPrice and guidePrice. For a non-zero
 * price it rebuilds the ten down-payment labels and reselects one, then shows the typed price and
 * requests loan schemes again.
 */
package com.sybevik.activity;

import com.sybevik.dialog.PriceListener;

final class OneCarDetailPriceInputListener
  implements PriceListener
{
  final OneCarDetailActivity activity;

  OneCarDetailPriceInputListener(OneCarDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPriceConfirmed(String price)
  {
	  // 输入的价格以万为单位，补零换算成元
	  String priceText;
 
	    // Only a dot after the first character counts; a trailing dot, as in 12., gives 120000 and
	    // strips the dot from the displayed text.
	    if (price.indexOf(".") > 0)
	    {
	      if (price.length() - 1 == price.indexOf(".")){
	        priceText = new StringBuilder(String.valueOf(price)).substring(0, price.indexOf(".")) + "0000";
	        price = new StringBuilder(String.valueOf(price)).substring(0, price.indexOf("."));
	      }else{
	        // length counts the dot plus the decimals: 12.5 gives 2 and is padded to 125000, while
	        // 12.35 gives 3 and becomes 123500.
	        int length = price.length() - price.indexOf(".");
	        priceText = new StringBuilder(String.valueOf(price)).replace(price.indexOf("."), 1 + price.indexOf("."), "").toString();
	        if (length == 3)
	          priceText = new StringBuilder(String.valueOf(priceText)).append("00").toString();
	        else if (length == 2)
	          priceText = new StringBuilder(String.valueOf(priceText)).append("000").toString();
	      }
	    }else{
	      priceText = new StringBuilder(String.valueOf(price)).append("0000").toString();
	    }
	    this.activity.myPrice = Float.valueOf(priceText).floatValue();
	    this.activity.guidePrice = this.activity.myPrice;

    if (activity.myPrice!= 0) {

    this.activity.downPaymentLabels.clear();
    // Each label is the price times its tenth, truncated to an int, followed by the tenth; for
    // 125000 the fourth label reads 37500(3成).
    this.activity.downPaymentLabels.add(String.valueOf((int)(activity.myPrice* 0.0)) + "(0成)");
    this.activity.downPaymentLabels.add(String.valueOf((int)(activity.myPrice * 0.1)) + "(1成)");
    this.activity.downPaymentLabels.add(String.valueOf((int)(activity.myPrice * 0.2)) + "(2成)");
    this.activity.downPaymentLabels.add(String.valueOf((int)(activity.myPrice * 0.3)) + "(3成)");
    this.activity.downPaymentLabels.add(String.valueOf((int)(activity.myPrice * 0.4)) + "(4成)");
    this.activity.downPaymentLabels.add(String.valueOf((int)(activity.myPrice * 0.5)) + "(5成)");
    this.activity.downPaymentLabels.add(String.valueOf((int)(activity.myPrice * 0.6)) + "(6成)");
    this.activity.downPaymentLabels.add(String.valueOf((int)(activity.myPrice * 0.7)) + "(7成)");
    this.activity.downPaymentLabels.add(String.valueOf((int)(activity.myPrice * 0.8)) + "(8成)");
    this.activity.downPaymentLabels.add(String.valueOf((int)(activity.myPrice * 0.9)) + "(9成)");
    // A selection of 0 tenths is kept; any other selection resets to 3.
    if (this.activity.downPaymentPercent != 0)
      this.activity.downPaymentPercent = 3;
    this.activity.downPaymentAdapter.setSelectedIndex(this.activity.downPaymentPercent);
    this.activity.downPaymentAdapter.setItems(this.activity.downPaymentLabels);
    this.activity.downPaymentText.setText(this.activity.downPaymentLabels.get(this.activity.downPaymentPercent));
    }
    this.activity.guidePriceText.setText(price);
    this.activity.requestLoanSchemes();
  }
}
