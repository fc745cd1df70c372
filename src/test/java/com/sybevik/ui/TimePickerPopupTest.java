/*
 * Drives TimePickerPopup's year, month and day wheels directly, without gestures. The tests check
 * that the day count follows the month and leap years, that the day is clamped, how a picked date
 * is formatted, and which dates submit refuses. Each test gets a fresh popup from openPopup, shown
 * over a bare Activity. The listener copies the picked text into the picked field.
 */
package com.sybevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;

import com.sybevik.AppTest;
import com.sybevik.leapfrogcar.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class TimePickerPopupTest extends AppTest {
    private TimePickerPopup popup;
    /**
     * Stays null unless the listener fires, which the refusal test asserts.
     */
    private String picked;
    private int thisYear;

    @Before
    public void openPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = new TimePickerPopup(activity, new OnTimeSelectedListener() {
            public void onDateSelected(String input) {
                picked = input;
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Read once per test. It sets the year wheel's offset, so pick and the year arithmetic in
        // the tests share it.
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Sets the wheels to year-month-day; the year wheel runs from thisYear - 100. */
    private void pick(int year, int month, int day) {
        // Index 100 is thisYear and index 0 is thisYear - 100. For example, thisYear - 3 is index
        // 97.
        popup.yearWheel.setCurrentItem(year - thisYear + 100);
        popup.monthWheel.setCurrentItem(month - 1);
        popup.dayWheel.setCurrentItem(day - 1);
    }

    private int daysShown() {
        int before = popup.dayWheel.getCurrentItem();
        // Index 40 lies past every month's length, so the wheel clamps to its last item. That
        // index + 1 is the day count: April clamps to 29, giving 30. The old position is then
        // restored.
        popup.dayWheel.setCurrentItem(40);
        int last = popup.dayWheel.getCurrentItem() + 1;
        popup.dayWheel.setCurrentItem(before);
        return last;
    }

    @Test
    public void dayWheelFollowsTheMonthAndClampsTheDay() {
        pick(thisYear - 2, 1, 31);
        assertEquals(31, daysShown());
        // Index 3 is April, because the month index is the month number minus one.
        popup.monthWheel.setCurrentItem(3); // April
        assertEquals(30, daysShown());
        // Day 31 was index 30. April has no index 30, so the day drops to index 29, the 30th.
        assertEquals(29, popup.dayWheel.getCurrentItem());
        int leapYear = thisYear - 1;
        // Steps back at most three years to the nearest multiple of four before thisYear.
        while (leapYear % 4 != 0) {
            leapYear--;
        }
        pick(leapYear, 2, 1);
        assertEquals(29, daysShown());
        // One year earlier is not a multiple of four, so February shows 28 days.
        pick(leapYear - 1, 2, 1);
        assertEquals(28, daysShown());
    }

    @Test
    public void submitHandsOnARecentPastDayUnpadded() {
        pick(thisYear - 3, 6, 5);
        popup.getContentView().findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Month and day come out unpadded, "6-5" rather than "06-05".
        assertEquals((thisYear - 3) + "-6-5", picked);
        // A successful submit also closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void submitRefusesFutureDaysAndCarsOverSevenYears() {
        pick(thisYear, 12, 31);
        Calendar now = Calendar.getInstance();
        // 31 December of thisYear is the latest day the wheels offer. It is a future day except on
        // that date itself, so the test stops there.
        if (now.get(Calendar.MONTH) == 11 && now.get(Calendar.DATE) == 31) {
            return; // New Year's Eve: no future day left in the wheel's range
        }
        popup.getContentView().findViewById(R.id.submit).performClick();
        assertEquals("请选择准确的上牌时间", ShadowToast.getTextOfLatestToast());
        // 1 January of thisYear - 8 is more than seven years back, so it is refused with the
        // second toast.
        pick(thisYear - 8, 1, 1);
        popup.getContentView().findViewById(R.id.submit).performClick();
        assertEquals("您的车已行驶超过7年，不符合贷款条件", ShadowToast.getTextOfLatestToast());
        assertNull(picked);
        // A refused submit neither calls the listener nor closes the popup.
        assertTrue(popup.isShowing());
    }
}
