/*
 * One test taps banners on the home tab and opens the banner page. It then calls the page's
 * WebViewClient callbacks directly to check the loading dialog, links staying in the page, and the
 * error dialog. The banner address is loaded with its scheme and host replaced by the stub
 * server's.
 */
package com.sybevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sybevik.AppTest;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.leapfrogcar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: a banner tapped on the home tab opens its page, with the loading and error dialogs. */
public class BannerPageTest extends AppTest {

    @Test
    public void bannerOpensItsPageWithLoadingAndErrorDialogs() {
        MainActivity main = MainActivityTest.startMain(new Intent());
        ViewPager pager = main.findViewById(R.id.home_pager);
        // the second banner has no page: a tap on it opens nothing
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // With the pager moved to the second banner, the tap starts nothing because that banner
        // has no page.
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        pager.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The address as the banner hands it over; the page screen loads it with http and the stub
        // server's host instead.
        String url = "https://203.0.113.10/app/act/page.shtml?id=1";
        assertEquals(url, open.getStringExtra("BANNERURL"));

        BannerActiveNetActivity page = Robolectric.buildActivity(BannerActiveNetActivity.class, open).setup().get();
        assertEquals("活动页面", ((TextView) page.findViewById(R.id.menutop_title)).getText().toString());
        WebView web = page.findViewById(R.id.web_banneractive_view);
        assertEquals("http://" + server.address() + "/app/act/page.shtml?id=1", shadowOf(web).getLastLoadedUrl());
        // JavaScript must be enabled for the page to run its scripts.
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // the web engine reports the page's progress to the page's client
        WebViewClient client = shadowOf(web).getWebViewClient();
        // onPageStarted shows a LoadingDialog, which onPageFinished hides.
        client.onPageStarted(web, url, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        client.onPageFinished(web, url);
        assertFalse(loading.isShowing());
        // a link stays in the page
        assertTrue(client.shouldOverrideUrlLoading(web, "https://203.0.113.10/app/act/page.shtml?id=3"));
        assertEquals("http://" + server.address() + "/app/act/page.shtml?id=3", shadowOf(web).getLastLoadedUrl());

        client.onPageStarted(web, url, null);
        // An error hides the loading dialog, blanks the view with about:blank and shows an alert
        // carrying the error message.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", url);
        assertFalse(loading.isShowing());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("对不起，暂时无法访问您要打开的页面。", shadowOf(error).getMessage().toString());

        // The top return button finishes the page.
        page.findViewById(R.id.menutop_btnreturn).performClick();
        assertTrue(page.isFinishing());
    }
}
