/*
 * Shows a bottom dialog with year, month and day wheels and reports the chosen date through
 * OnDepartureTimeSelect. createCenterView fills the wheels with six years, the localized month
 * names and the days of the current month, preselects today, and only then attaches the change
 * listeners that store the selection in fields. A month change rebuilds the day wheel for the
 * stored year, and confirming joins year, month and day into text that is parsed to milliseconds.
 * A pickerType of 1 gets the start-time title; any other value gets the end-time title.
 */
package com.zennorel.passenger.ui.order.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zennorel.business.manager.websocket.WebSocketManager;
import com.zennorel.business.view.pick.WheelListView;
import com.zennorel.business.view.pick.WheelPicker;
import com.zennorel.core.util.AppLanguageUtils;
import com.zennorel.core.util.DateTimeUtil;
import com.zennorel.core.util.UIUtil;
import com.zennorel.passenger.R;
import com.zennorel.passenger.common.config.ConfigBean;
import com.zennorel.passenger.common.config.ServiceCityBean;
import com.zennorel.passenger.manager.ServiceCityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class OrderFilterTimePicker extends WheelPicker {

    /**
     * Receives the date as year-month-day text without zero padding, plus the epoch milliseconds
     * parsed from that text.
     */
    public interface OnDepartureTimeSelect {
        void onTimeSelected(String departureTime, long departureTimestamp);
    }

    private OnDepartureTimeSelect selectListener;
    private WheelListView yearWheel;
    private WheelListView monthWheel;
    private WheelListView dayWheel;
    private String[] monthNames;
    private String[] yearOptions;
    private boolean isChineseLocale;
    private int changeCount = 1;
    private String selectedYear = "";
    private String selectedDay = "";
    private int selectedYearIndex = 0;
    private int selectedMonthIndex = 0;
    private int selectedDayIndex = 0;
    private int pickerType;


    public OrderFilterTimePicker(Activity act, OnDepartureTimeSelect listener, int type) {
        super(act);
        // pickerType is assigned before setupStyle because the title choice reads it.
        pickerType = type;
        setAnimations(R.style.dialogWindowAnim);
        setupStyle();
        selectListener = listener;
    }


    private void onYearChanged(int pos, String value) {
        selectedYearIndex = pos;
        selectedYear = value;
    }

    private void onMonthChanged(int pos, String value) {
        selectedMonthIndex = pos;
        // For selectedYear "Y年" and position 1, the suffix is stripped and month 2 is passed, so
        // the list holds as many entries as DateTimeUtil.getDaysInMonth(Y, 2) returns.
        List<String> daysInMonth = new ArrayList<>();
        // selectedYear must already hold a year string; createCenterView sets it before the
        // listeners exist. The English form has no suffix and parses as it is.
        int currentYearValue = Integer.parseInt(selectedYear.replace("年", ""));
        int monthDays = DateTimeUtil.getDaysInMonth(currentYearValue, selectedMonthIndex + 1);
        if (isChineseLocale) {
            for (int i = 0; i < monthDays; ++i) {
                daysInMonth.add((i + 1) + "日");
            }
        } else {
            for (int i = 0; i < monthDays; ++i) {
                daysInMonth.add("" + (i + 1));
            }
        }
        dayWheel.setItems(daysInMonth);
        dayWheel.setSelectedIndex(selectedDayIndex);
    }

    // 第一次回调不记录选择
    private void onDayChanged(int pos, String value) {
        // changeCount starts at 1, so the first callback only raises it to 2; from the second
        // callback on, pos and value are stored.
        if (changeCount >= 2) {
            selectedDayIndex = pos;
            selectedDay = value;
        }
        changeCount++;
    }

    public void setupStyle() {
        //综合设置
        setTopLineVisible(false);
        setCancelTextSize(16);
        setSubmitTextSize(16);
        //顶部背景
        setTopBackgroundColor(Color.parseColor("#f6f7f9"));

        if (pickerType == 1) {
            setTitleText(this.activity.getString(R.string.order_filter_start_time_picker_title));
        } else {
            setTitleText(this.activity.getString(R.string.order_filter_end_time_picker_title));
        }

        //标题文字
        setTitleTextSize(18);
        setTitleTextColor(this.activity.getResources().getColor(R.color.color_1c2134));
        //分割线
        setTopLineVisible(false);
        //取消按钮
        setCancelTextColor(this.activity.getResources().getColor(R.color.color_646a84));
        //确定按钮
        setSubmitTextColor(this.activity.getResources().getColor(R.color.colorPrimary));
        setSubmitText(this.activity.getString(R.string.common_comfirn));
    }


    @Override
    protected int getContentHeight() {
        return UIUtil.dp2px(280.0f);
    }

    @NonNull
    @Override
    protected View createCenterView() {
        ServiceCityBean departure = ServiceCityManager.Companion.getInstance().getDeparture();
        String timeZone = departure != null ? departure.timezone : "GMT+07:00";
        // Server seconds become milliseconds shifted by the city's raw offset minus the device's,
        // e.g. a GMT+07:00 city on a GMT+08:00 device subtracts 3,600,000 ms; without a departure
        // city GMT+07:00 is assumed.
        long time = WebSocketManager.Companion.getInstance().getServerTimestamp() * 1000L
                + (TimeZone.getTimeZone(timeZone).getRawOffset() - TimeZone.getDefault().getRawOffset());
        String currentFormatTime = DateTimeUtil.formatDateTimeMillis(time);

        ConfigBean configBean = ServiceCityManager.Companion.getInstance().getIndexData().getConfigs();

        // A missing config becomes a default ConfigBean so getBook_seconds can still be read
        // below.
        if (configBean == null) {
            configBean = new ConfigBean();
        }
        // The formatted text must contain a space between date and time; element 0 is the date
        // part.
        String[] times = currentFormatTime.split(" ");
        String minSelectTime = times[0];

        // The end point is the adjusted now plus book_seconds and another 600 seconds, times 1000
        // for milliseconds.
        String[] endTimes = DateTimeUtil.formatDateTimeMillis(time + (configBean.getBook_seconds() + 10 * 60) * 1000).split(" ");
        String endSelectTime = endTimes[0];

        Integer.valueOf(endTimes[1].split(":")[0]);
        Integer.valueOf(endTimes[1].split(":")[1]);

        lineConfig.setVisible(true); // 这里用来设置直线的
        lineConfig.setColor(activity.getResources().getColor(R.color.gray_border));
        lineConfig.setWidth(300);

        // Only an exact zh-cn value switches to the suffixed labels and the Chinese wheel
        // arrangement.
        isChineseLocale = AppLanguageUtils.getAppLanguage(activity).equals("zh-cn");

        final View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pick_up_time, null);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                UIUtil.dp2px(300.0f)));

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        List<String> days = new ArrayList<>();
        // The year and day wheels swap view ids between locales: year uses wheel_brand in Chinese
        // and wheel_license_plate_number otherwise, day the reverse, while month always uses
        // wheel_vehicle_model.
        if (isChineseLocale) {
            yearWheel = contentView.findViewById(R.id.wheel_brand);
            monthWheel = contentView.findViewById(R.id.wheel_vehicle_model);
            dayWheel = contentView.findViewById(R.id.wheel_license_plate_number);
            // Six years, oldest first, from currentYear - 5 to currentYear; the last one starts
            // selected.
            yearOptions = new String[6];
            yearOptions[0] = (currentYear - 5) + "年";
            yearOptions[1] = (currentYear - 4) + "年";
            yearOptions[2] = (currentYear - 3) + "年";
            yearOptions[3] = (currentYear - 2) + "年";
            yearOptions[4] = (currentYear - 1) + "年";
            yearOptions[5] = (currentYear) + "年";

            // The day count comes from the device calendar's current month.
            for (int i = 0; i < cal.getActualMaximum(Calendar.DATE); ++i) {
                days.add((i + 1) + "日");
            }
        } else {
            dayWheel = contentView.findViewById(R.id.wheel_brand);
            monthWheel = contentView.findViewById(R.id.wheel_vehicle_model);
            yearWheel = contentView.findViewById(R.id.wheel_license_plate_number);
            yearOptions = new String[6];
            yearOptions[0] = (currentYear - 5) + "";
            yearOptions[1] = (currentYear - 4) + "";
            yearOptions[2] = (currentYear - 3) + "";
            yearOptions[3] = (currentYear - 2) + "";
            yearOptions[4] = (currentYear - 1) + "";
            yearOptions[5] = (currentYear) + "";

            for (int i = 0; i < cal.getActualMaximum(Calendar.DATE); ++i) {
                days.add((i + 1) + "");
            }
        }

        selectedYearIndex = yearOptions.length - 1;
        selectedYear = yearOptions[selectedYearIndex];

        monthNames = this.activity.getResources().getStringArray(R.array.month_array);
        // getCurrentMonth and getCurrentDayOfMonth are taken as 1-based, so subtracting 1 gives
        // list indexes.
        selectedMonthIndex = DateTimeUtil.getCurrentMonth() - 1;
        String currentMonth = monthNames[selectedMonthIndex];

        selectedDayIndex = DateTimeUtil.getCurrentDayOfMonth() - 1;
        selectedDay = days.get(selectedDayIndex);

        yearWheel.setItems(yearOptions);
        yearWheel.setSelectedIndex(selectedYearIndex);
        yearWheel.setSelectedTextColor(this.activity.getResources().getColor(R.color.black));
        yearWheel.setUnSelectedTextColor(this.activity.getResources().getColor(R.color.gray_wheel));
        yearWheel.setLineConfig(lineConfig);

        monthWheel.setItems(monthNames);
        monthWheel.setSelectedIndex(selectedMonthIndex);
        monthWheel.setSelectedTextColor(this.activity.getResources().getColor(R.color.black));
        monthWheel.setUnSelectedTextColor(this.activity.getResources().getColor(R.color.gray_wheel));
        monthWheel.setLineConfig(lineConfig);

        dayWheel.setItems(days);
        dayWheel.setLineConfig(lineConfig);
        dayWheel.setSelectedTextColor(this.activity.getResources().getColor(R.color.black));
        dayWheel.setUnSelectedTextColor(this.activity.getResources().getColor(R.color.gray_wheel));

        // Listeners are attached after items and selections are set, so the setup calls above run
        // without these handlers.
        yearWheel.setOnWheelChangeListener((index, value) -> OrderFilterTimePicker.this.onYearChanged(index, value));
        monthWheel.setOnWheelChangeListener((index, value) -> OrderFilterTimePicker.this.onMonthChanged(index, value));
        dayWheel.setOnWheelChangeListener((index, value) -> OrderFilterTimePicker.this.onDayChanged(index, value));

        return contentView;
    }

    @Override
    protected void onConfirm() {
        super.onConfirm();
        if (selectListener != null) {
            // Example: selectedYear "Y年", selectedMonthIndex 2 and selectedDay "7日" give "Y-3-7",
            // which is parsed with the pattern yyyy-MM-dd.
            String departureTime = selectedYear.replace("年", "") + "-" + (selectedMonthIndex + 1) + "-" + Integer.parseInt(selectedDay.replace("日", ""));
            long departureTimestamp = DateTimeUtil.parseToMillis(departureTime, "yyyy-MM-dd");
            selectListener.onTimeSelected(departureTime, departureTimestamp);
        }
    }
}
