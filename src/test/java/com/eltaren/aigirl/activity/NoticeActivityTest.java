/*
 * Starts NoticeActivity with each notice type and checks its title, whether the info view shows,
 * and which HTML string the WebView loads. The loaded pages are collected in a set to show that
 * the three types load different texts.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class NoticeActivityTest extends AppTestBase {

    /**
     * A null type leaves the extra out, as for the plain notice. The loaded HTML is returned so
     * the caller can compare the types.
     */
    private static String assertNotice(String type, String title, int html, int infoVisibility) {
        Intent intent = new Intent(app(), NoticeActivity.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.noticeReturnBar)).getText().toString());
        assertEquals(infoVisibility, activity.findViewById(R.id.noticeInfo).getVisibility());
        // Robolectric's shadow keeps the last loadData call; its data must equal the given string
        // resource, with mime type text/html.
        ShadowWebView.LoadData page = shadowOf((WebView) activity.findViewById(R.id.notice_content)).getLastLoadData();
        assertEquals(app().getString(html), page.data);
        assertEquals("text/html", page.mimeType);
        return page.data;
    }

    /** Type "1", "2" and none (as HostView starts them) show the three different HTML texts. */
    @Test
    public void threeNoticeTypes() {
        Set<String> pages = new HashSet<>();
        pages.add(assertNotice("1", "情感值说明", R.string.favoriteInfo, View.GONE));
        pages.add(assertNotice("2", "恋爱币说明", R.string.loveCoinInfo, View.GONE));
        pages.add(assertNotice(null, "公告", R.string.notice, View.VISIBLE));
        // A set of size 3 means no two types share their HTML.
        assertEquals(3, pages.size());
    }
}
