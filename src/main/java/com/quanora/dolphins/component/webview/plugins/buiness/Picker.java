/*
 * Shows native wheel pickers for a web page and hands the chosen value back to JavaScript. Each
 * public show method returns early if the host activity is gone, reads title, data and callback
 * from the request JSON, builds an option or time picker, and on confirm fills a JSONObject and
 * calls the named JS callback with JsonUtil.buildResultJson("1", result, "成功"). Option lists
 * arrive as arrays of {k, v} objects; getPartMentInfo splits them so the v texts are displayed and
 * the k at the selected index is returned. Errors while building are logged; errors inside a
 * confirm callback are only printed.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import android.graphics.Color;
import android.support.v4.util.Pair;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one IWebPage; mWebPage, from AbsBasePlugin, supplies both the activity that
 * hosts the pickers and the web view whose callJS receives the results.
 */
public class Picker extends AbsBasePlugin {
    private static final String TAG = Picker.class.getSimpleName();

    public Picker(IWebPage webPage) {
        super(webPage);
    }

    /**
     * Casts the page's activity to BaseActivity; every show method calls this before its try
     * block, so a host activity of another type would throw out of the method instead of being
     * logged.
     */
    private BaseActivity getActivity() {
        return (BaseActivity) mWebPage.getActivity();
    }

    /**
     * 将数组拆分为 "k" 列表和 "v" 列表
     *
     * @param jsonArray
     * @return
     * @throws Exception
     */
    private Pair<List<String>, List<String>> getPartMentInfo(JSONArray jsonArray) throws Exception {
        // Keys and values are filled from the same element in one pass, so index i of both lists
        // always refers to the same entry; the picker shows values and the listener maps the
        // selected index back to the key. Example: [{"k":"1","v":"One room"},{"k":"2","v":"Two
        // rooms"}] gives keys [1, 2] and values [One room, Two rooms]. A missing k or v becomes an
        // empty string, a non-object element makes getJSONObject throw, and a null array throws on
        // length(); the callers' try blocks catch both.
        List<String> keys = new ArrayList<>();
        List<String> vulues = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
            keys.add(jsonObject2.optString("k"));
            vulues.add(jsonObject2.optString("v"));
        }
        return Pair.create(keys, vulues);
    }

    /**
     * 获取时间
     */
    private String getTime(Date date) {
        // A new formatter per call keeps callbacks from sharing a SimpleDateFormat; it uses the
        // default locale and time zone and yields only year, month and day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Same as getTime but adds 24-hour hours and minutes, matching the year-to-minute wheels of
     * showDateTimePicker.
     */
    private String getyyyyMMddHHmmTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Three-column layout picker: the room, parlar and toilet arrays are read from the nested data
     * object and shown side by side; the reply carries the key picked in each column under the
     * same three names.
     */
    public void showPartMentLayoutPicker(final JSONObject jsonObject) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String title = jsonObject.optString("title");

            // If data is absent, optJSONObject returns null and the next line throws; the catch
            // below logs it and no picker is shown. An absent column array fails the same way
            // inside getPartMentInfo.
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray room = data.optJSONArray("room");
            JSONArray parlar = data.optJSONArray("parlar");
            JSONArray toilet = data.optJSONArray("toilet");

            //获取数据陈列
            final Pair<List<String>, List<String>> roomInfo = getPartMentInfo(room);
            final Pair<List<String>, List<String>> parlarInfo = getPartMentInfo(parlar);
            final Pair<List<String>, List<String>> toiletInfo = getPartMentInfo(toilet);

            // Created once per picker and captured by the listener, so each confirm overwrites the
            // same keys before the callback is sent.
            final JSONObject responseJson = new JSONObject();

            //弹出选择器
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    try {
                        // options1 to options3 are the row indexes of the three wheels; because
                        // keys and values share indexes, picking the second room row sends
                        // roomInfo's second key, e.g. "2" for the sample in getPartMentInfo.
                        responseJson.put("room", roomInfo.first.get(options1).toString());
                        responseJson.put("parlar", parlarInfo.first.get(options2).toString());
                        responseJson.put("toilet", toiletInfo.first.get(options3).toString());
                        // The callback name is read from the request at confirm time; the result
                        // is wrapped with status "1" and message "成功" before JavaScript receives
                        // it.
                        mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", responseJson, "成功"));
                        DolphinsLogger.logJsonTagged(TAG, responseJson instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) responseJson) : responseJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).setTitleText(title)
                    .setSubmitColor(Color.parseColor("#00a8e1"))
                    .setCancelColor(Color.parseColor("#00a8e1"))
                    .setTextColorCenter(Color.parseColor("#00a8e1"))
                    .setContentTextSize(21)
                    .isCenterLabel(false)
                    .build();
            // Only the value lists are shown; the key lists stay in the pairs captured by the
            // listener for building the reply.
            pvOptions.setNPicker(roomInfo.second, parlarInfo.second, toiletInfo.second);
            // Preselects the second row of each wheel, since indexes are zero-based.
            pvOptions.setSelectOptions(1, 1, 1);

            pvOptions.show();
        } catch (Exception e) {
            // Covers a missing data object or column and any failure while building or showing the
            // picker; the page gets no callback in that case.
            DolphinsLogger.logErrorTagged(TAG, "选择器调用showPartMentLayoutPicker异常，原因" + e.getMessage());
        }
    }

    /**
     * Two-column variant: data1 and data2 are read from the top level of the request, not from a
     * nested data object, and the reply uses keys c1 and c2.
     */
    public void showDoublePicker(final JSONObject jsonObject) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String title = jsonObject.optString("title");
            JSONArray data1 = jsonObject.optJSONArray("data1");
            JSONArray data2 = jsonObject.optJSONArray("data2");

            //获取数据陈列
            final Pair<List<String>, List<String>> pair1 = getPartMentInfo(data1);
            final Pair<List<String>, List<String>> pair2 = getPartMentInfo(data2);

            final JSONObject responseJson = new JSONObject();

            //弹出选择器
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    try {
                        // Row 0 of each wheel maps to element 0 of data1 or data2 through the
                        // aligned key lists.
                        responseJson.put("c1", pair1.first.get(options1).toString());
                        responseJson.put("c2", pair2.first.get(options2).toString());
                        mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", responseJson, "成功"));
                        DolphinsLogger.logJsonTagged(TAG, responseJson instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) responseJson) : responseJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).setTitleText(title)
                    .setSubmitColor(Color.parseColor("#00a8e1"))
                    .setCancelColor(Color.parseColor("#00a8e1"))
                    .setTextColorCenter(Color.parseColor("#00a8e1"))
                    .setContentTextSize(21)
                    .isCenterLabel(false)
                    .build();
            // Passing null as the third list leaves only two wheels.
            pvOptions.setNPicker(pair1.second, pair2.second, null);
            // Preselects the second row in both columns.
            pvOptions.setSelectOptions(1, 1);

            pvOptions.show();
        } catch (Exception e) {
            DolphinsLogger.logErrorTagged(TAG, "选择器调用showDoublePicker异常，原因" + e.getMessage());
        }
    }

    /**
     * Single-column picker over the request's data array; the reply holds only c1, the key of the
     * selected row.
     */
    public void showSinglePicker(final JSONObject jsonObject) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String title = jsonObject.optString("title");
            JSONArray data = jsonObject.optJSONArray("data");

            //获取数据陈列
            final Pair<List<String>, List<String>> pair = getPartMentInfo(data);

            final JSONObject responseJson = new JSONObject();

            //弹出选择器
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    try {
                        responseJson.put("c1", pair.first.get(options1).toString());
                        mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", responseJson, "成功"));
                        DolphinsLogger.logJsonTagged(TAG, responseJson instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) responseJson) : responseJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).setTitleText(title)
                    .setSubmitColor(Color.parseColor("#00a8e1"))
                    .setCancelColor(Color.parseColor("#00a8e1"))
                    .setTextColorCenter(Color.parseColor("#00a8e1"))
                    .setContentTextSize(21)
                    .isCenterLabel(false)
                    .build();
            pvOptions.setPicker(pair.second);
            // As in the other option pickers, the second row starts selected.
            pvOptions.setSelectOptions(1);
            pvOptions.show();
        } catch (Exception e) {
            DolphinsLogger.logErrorTagged(TAG, "选择器调用showSinglePicker异常，原因" + e.getMessage());
        }
    }


    /**
     * Date-only picker: the wheels start at the current date and the reply's date field is
     * formatted by getTime.
     */
    public void showDatePicker(final JSONObject jsonObject) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String defaultTime = jsonObject.optString("defaultValue");
            String title = jsonObject.optString("title");

            // Calendar.getInstance() is the current moment in the default time zone, so the wheels
            // open on today.
            Calendar calendar = Calendar.getInstance();

            final JSONObject json = new JSONObject();

            // The setType flags run year, month, day, hour, minute, second; here only the first
            // three are enabled.
            TimePickerView timePickerView = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    try {
                        // Only the date part of the picked Date is sent, formatted by getTime.
                        json.put("date", getTime(date));
                        mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", json, "成功"));
                    } catch (Exception e) {
                        // Failures here are only printed; the page receives no callback.
                        e.printStackTrace();
                    }
                }
            })
                    .setTitleText(title)
                    .setContentSize(21)
                    .setSubmitColor(Color.parseColor("#00a8e1"))
                    .setCancelColor(Color.parseColor("#00a8e1"))
                    .setTextColorCenter(Color.parseColor("#00a8e1"))
                    .setDate(calendar)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .isCenterLabel(false)
                    .setDividerColor(Color.parseColor("#dddddd"))
                    .build();
            timePickerView.show(true);
        } catch (Exception e) {
            DolphinsLogger.logErrorTagged(TAG, "选择器调用showPicker异常，原因" + e.getMessage());
        }
    }

    /**
     * Hour-and-minute picker; it takes the title straight from the request and sends the time as
     * 24-hour HH:mm under the key date.
     */
    public void showTimePicker(final JSONObject model) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            final JSONObject json = new JSONObject();
            // The flag array enables only the fourth and fifth wheels, hour and minute, and the
            // wheels start at the current time.
            TimePickerView timePickerView = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    try {
                        // A fresh formatter per selection; the date part of the picked value is
                        // dropped.
                        json.put("date", new SimpleDateFormat("HH:mm").format(date));
                        mWebPage.getWebView().callJS(model.optString("callback"), JsonUtil.buildResultJson("1", json, "成功"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
                    .setTitleText(model.optString("title"))
                    .setContentSize(21)
                    .setSubmitColor(Color.parseColor("#00a8e1"))
                    .setCancelColor(Color.parseColor("#00a8e1"))
                    .setTextColorCenter(Color.parseColor("#00a8e1"))
                    .setDate(Calendar.getInstance())
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .isCenterLabel(false)
                    .setDividerColor(Color.parseColor("#dddddd"))
                    .build();
            timePickerView.show(true);
        } catch (Exception e) {
            DolphinsLogger.logErrorTagged(TAG, "选择器调用showTimePicker异常，原因" + e.getMessage());
        }
    }

    /**
     * Follows the same flow as showSinglePicker: reads title and data, shows one column of v texts
     * and returns the chosen k as c1 through the callback.
     */
    public void showExptcetLess(final JSONObject jsonObject) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }

        try {
            String title = jsonObject.optString("title");
            JSONArray data = jsonObject.optJSONArray("data");

            //获取数据陈列
            final Pair<List<String>, List<String>> pair = getPartMentInfo(data);

            final JSONObject responseJson = new JSONObject();

            //弹出选择器
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    try {
                        responseJson.put("c1", pair.first.get(options1).toString());
                        mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", responseJson, "成功"));
                        DolphinsLogger.logJsonTagged(TAG, responseJson instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) responseJson) : responseJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setTitleText(title)
                    .setSubmitColor(Color.parseColor("#00a8e1"))
                    .setCancelColor(Color.parseColor("#00a8e1"))
                    .setTextColorCenter(Color.parseColor("#00a8e1"))
                    .setContentTextSize(21)
                    .isCenterLabel(false)
                    .build();
            pvOptions.setPicker(pair.second);
            // The second row starts selected.
            pvOptions.setSelectOptions(1);
            pvOptions.show();
        } catch (Exception e) {
            DolphinsLogger.logErrorTagged(TAG, "选择器调用showExptcetLess异常，原因" + e.getMessage());
        }
    }

    /**
     * Year-to-minute picker: five wheels enabled, seconds hidden, starting at the current time;
     * the reply's date field comes from getyyyyMMddHHmmTime.
     */
    public void showDateTimePicker(final JSONObject jsonObject) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        try {
            String title = jsonObject.optString("title");

            Calendar calendar = Calendar.getInstance();

            final JSONObject json = new JSONObject();

            TimePickerView timePickerView = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    try {
                        // Seconds are not in the pattern, so a picked value is sent as
                        // year-month-day hour:minute.
                        json.put("date", getyyyyMMddHHmmTime(date));
                        mWebPage.getWebView().callJS(jsonObject.optString("callback"), JsonUtil.buildResultJson("1", json, "成功"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
                    .setTitleText(title)
                    .setContentSize(21)
                    .setSubmitColor(Color.parseColor("#00a8e1"))
                    .setCancelColor(Color.parseColor("#00a8e1"))
                    .setTextColorCenter(Color.parseColor("#00a8e1"))
                    .setDate(calendar)
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .isCenterLabel(false)
                    .setDividerColor(Color.parseColor("#dddddd"))
                    .build();
            timePickerView.show(true);
        } catch (Exception e) {
            DolphinsLogger.logErrorTagged(TAG, "选择器调用showyyyyMMddHHmm异常，原因" + e.getMessage());
        }
    }

    /**
     * The name is a fixed literal, so renaming the class leaves it unchanged, while TAG follows
     * the class name.
     */
    @Override
    public String getPluginName() {
        return "Picker";
    }

}
