/*
 * Robolectric tests for the Picker calls' wheel dialogs. Each call opens a dialog. wheels collects
 * its NumberPickers in view order, and choose turns each wheel and presses 确定. The tests then
 * check the page's answer: option pickers return the k keys of the chosen v names, and time
 * pickers return formatted date and time strings.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Three room options and two hall options. The v names are shown on the wheels and the k keys
     * are answered.
     */
    private static final String ROOMS = "[{\"k\":\"r1\",\"v\":\"一室\"},{\"k\":\"r2\",\"v\":\"两室\"},{\"k\":\"r3\",\"v\":\"三室\"}]";
    private static final String HALLS = "[{\"k\":\"h0\",\"v\":\"无厅\"},{\"k\":\"h1\",\"v\":\"一厅\"}]";

    private static List<NumberPicker> wheels() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing, otherwise the call opened no picker.
        assertTrue("no picker open", dialog.isShowing());
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are listed in the order Screens.views walks the dialog's views, so index 0 is the
        // first wheel.
        for (View v : Screens.views(dialog.getWindow().getDecorView())) if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        return wheels;
    }

    /** Turns the wheels of the open picker to the given positions and presses 确定. */
    private static void choose(int... values) {
        List<NumberPicker> wheels = wheels();
        // The number of values must match the number of wheels, so a wrong wheel count fails here.
        assertEquals(values.length, wheels.size());
        // setValue takes the wheel's own value. For option wheels that is the index (0 to n-1);
        // for date and time wheels it is the number itself, such as 2024 for the year.
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /** J24 */
    @Test
    public void optionPickersShowTheNamesAndAnswerTheKeys() throws Exception {
        WebActivity page = Screens.openPage("index.html#/publish/whole");
        Screens.call(page, "Picker.showPartMentLayoutPicker", "{\"title\":\"户型\",\"data\":{\"room\":" + ROOMS + ",\"parlar\":"
                + HALLS + ",\"toilet\":" + HALLS + "},\"callback\":\"layout\"}");
        NumberPicker rooms = wheels().get(0);
        // The room wheel opens on index 1, 两室, before anything is chosen.
        assertEquals("两室", rooms.getDisplayedValues()[rooms.getValue()]);
        // Indexes 2, 0 and 1 select r3 from the rooms and h0 and h1 from the halls.
        choose(2, 0, 1);
        assertEquals("{\"code\":\"1\",\"data\":{\"room\":\"r3\",\"parlar\":\"h0\",\"toilet\":\"h1\"},\"msg\":\"成功\"}",
                Screens.answer(page, "layout").toString());

        Screens.call(page, "Picker.showDoublePicker", "{\"title\":\"t\",\"data1\":" + ROOMS + ",\"data2\":" + HALLS + ",\"callback\":\"two\"}");
        choose(0, 1);
        // A double picker answers its two keys as c1 and c2.
        assertEquals("{\"c1\":\"r1\",\"c2\":\"h1\"}", Screens.answer(page, "two").getJSONObject("data").toString());

        Screens.call(page, "Picker.showSinglePicker", "{\"title\":\"t\",\"data\":" + ROOMS + ",\"callback\":\"one\"}");
        choose(2);
        assertEquals("{\"c1\":\"r3\"}", Screens.answer(page, "one").getJSONObject("data").toString());

        // showExptcetLess opens a single wheel that answers c1 like showSinglePicker.
        Screens.call(page, "Picker.showExptcetLess", "{\"title\":\"t\",\"data\":" + HALLS + ",\"callback\":\"less\"}");
        choose(0);
        assertEquals("{\"c1\":\"h0\"}", Screens.answer(page, "less").getJSONObject("data").toString());
    }

    /** J24 */
    @Test
    public void timePickersAnswerTheChosenDateAndTime() throws Exception {
        WebActivity page = Screens.openPage("index.html#/publish/whole");
        Screens.call(page, "Picker.showDatePicker", "{\"title\":\"入住日期\",\"callback\":\"date\"}");
        // The year, month and day 2024, 2 and 28 come back as "2024-02-28", with the month padded
        // to two digits.
        choose(2024, 2, 28);
        assertEquals("{\"date\":\"2024-02-28\"}", Screens.answer(page, "date").getJSONObject("data").toString());

        Screens.call(page, "Picker.showDateTimePicker", "{\"title\":\"看房时间\",\"callback\":\"when\"}");
        // Five wheels for year, month, day, hour and minute give "2023-12-25 23:59".
        choose(2023, 12, 25, 23, 59);
        assertEquals("{\"date\":\"2023-12-25 23:59\"}", Screens.answer(page, "when").getJSONObject("data").toString());

        Screens.call(page, "Picker.showTimePicker", "{\"title\":\"时间\",\"callback\":\"time\"}");
        // The hour and minute 7 and 5 become "07:05", both padded to two digits. The key is still
        // "date", and this check compares the whole answer, including code and msg.
        choose(7, 5);
        assertEquals("{\"code\":\"1\",\"data\":{\"date\":\"07:05\"},\"msg\":\"成功\"}", Screens.answer(page, "time").toString());
    }
}
