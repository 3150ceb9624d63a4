/*
 * Builds a three-wheel picker for a pickup date, hour and minute in the departure city's time
 * zone, and returns a display string plus a timestamp in seconds. createCenterView takes the
 * server clock, adds the configured lead time to find the earliest bookable moment, and builds the
 * date labels with a parallel dates list. It also prepares hour and minute lists trimmed to that
 * first day. Wheel listeners swap trimmed, full or placeholder lists as the date and hour change,
 * recording the date position in index. onConfirm reads the three wheels, looks up the chosen
 * midnight in dates and adds the hour and minute as seconds; an optional leading now entry shifts
 * every date position by one.
 */
package com.zennorel.passenger.ui.home.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zennorel.business.manager.websocket.WebSocketManager;
import com.zennorel.business.view.pick.WheelListView;
import com.zennorel.business.view.pick.WheelPicker;
import com.zennorel.core.util.DateTimeUtil;
import com.zennorel.core.util.UIUtil;
import com.zennorel.passenger.R;
import com.zennorel.passenger.common.config.ConfigBean;
import com.zennorel.passenger.common.config.ServiceCityBean;
import com.zennorel.passenger.manager.ServiceCityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PickUpTimePicker extends WheelPicker {
    private WheelListView dateWheel;
    private WheelListView hourWheel;
    private WheelListView minuteWheel;
    private String[] hours;
    private String[] minutes;
    private OnDepartureTimeSelect selectListener;
    private String[] monthNames;
    private String[] weekNames;
    /**
     * Midnight of each bookable day, parsed in the departure zone, without the now entry, so
     * dateWheel positions run one higher than these indexes when isNowFace is set.
     */
    private List<Date> dates = new ArrayList<>();
    /**
     * Last position reported by dateWheel; the hour listener reads it to know whether the first
     * bookable day is showing.
     */
    private int index;
    /**
     * Hours left on the first bookable day, starting at the earliest bookable hour; fillInMinutes
     * does the same for minutes within that hour.
     */
    private String[] fillInHours;
    private String[] fillInMinutes;
    /**
     * Adds a leading now entry to the date wheel; confirming it yields timestamp 0.
     */
    private boolean isNowFace;
    /**
     * Single-dash placeholder shown on the hour and minute wheels while now is selected.
     */
    private String[] emptyData = new String[]{
            "—"
    };

    public PickUpTimePicker(Activity activity, OnDepartureTimeSelect selectListener, boolean isNowFace) {
        super(activity);
        this.isNowFace = isNowFace;
        setAnimations(R.style.dialogWindowAnim);
        setupTitleBar();
        this.selectListener = selectListener;
    }

    public void setupTitleBar() {
        setTopLineVisible(false);
        setCancelTextSize(16);
        setSubmitTextSize(16);
        setTopBackgroundColor(Color.parseColor("#f6f7f9"));
        setTitleText(activity.getString(R.string.dialog_pick_up_title));
        setTitleTextSize(18);
        setTitleTextColor(activity.getResources().getColor(R.color.color_1c2134));
        setTopLineVisible(false);
        // 左按钮
        setCancelTextColor(activity.getResources().getColor(R.color.color_646a84));
        // 右按钮
        setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        setSubmitText(activity.getString(R.string.common_comfirn));
    }

    @Override
    protected int getContentHeight() {
        return UIUtil.dp2px(280);
    }

    @NonNull
    @Override
    protected View createCenterView() {
        // Used when no departure city is set; in that case the zone stays UTC+7 and no subtitle is
        // set here.
        String timeZoneId = "GMT+07:00";

        ServiceCityBean departure = ServiceCityManager.Companion.getInstance().getDeparture();
        if (departure != null) {
            timeZoneId = departure.timezone;
            setSubtitle(activity.getString(R.string.departure_time_zone, departure.name));
        }

        int defaultRawOffset = TimeZone.getDefault().getRawOffset();
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        int rawOffset = timeZone.getRawOffset();
        // Milliseconds between the departure zone and the device zone, taken from raw offsets
        // only, so daylight saving is not included. A device at UTC+8 with departure at UTC+7
        // gives -3600000.
        int offset = rawOffset - defaultRawOffset;

        long serverTimestamp = WebSocketManager.Companion.getInstance().getServerTimestamp();
        // The server value is treated as seconds and turned into milliseconds before the offset is
        // added.
        serverTimestamp *= 1000;
        ConfigBean configs = ServiceCityManager.Companion.getInstance().getIndexData().getConfigs();
        // A missing config falls back to a default ConfigBean, whose lead time and day count then
        // drive the lists.
        if (configs == null) {
            configs = new ConfigBean();
        }

        serverTimestamp += offset;

        // 服务器本地时间
        String serverDateTime = DateTimeUtil.formatDateTimeMillis(serverTimestamp);
        // Server's current date on the shifted clock, later compared with the first bookable date
        // to decide whether that date is labeled today.
        String nowTime = serverDateTime.split(" ")[0];

        // 当前服务器时间 + 可预约秒数 + 10分钟后的时间
        long canBookSeconds = serverTimestamp + (configs.getBook_seconds() + 10 * 60) * 1000;
        String timeStr = DateTimeUtil.formatDateTimeMillis(canBookSeconds);
        String[] fillInTimeStrList = timeStr.split(" ");
        String currentTime = fillInTimeStrList[0];
        // Hour and minute come from the part after the space, read as hour:minute.
        int fillInHour = Integer.valueOf(fillInTimeStrList[1].split(":")[0]);
        int fillInMin = Integer.valueOf(fillInTimeStrList[1].split(":")[1]);

        hours = activity.getResources().getStringArray(R.array.hour_array);
        minutes = activity.getResources().getStringArray(R.array.second_array);
        monthNames = activity.getResources().getStringArray(R.array.month_array);
        weekNames = activity.getResources().getStringArray(R.array.week_array);
        // 依据当前时间得到剩余可选择的分
        if (fillInMin >= 50) {
            fillInMinutes = Arrays.copyOfRange(minutes, 5, minutes.length);
        } else if (fillInMin >= 40) {
            fillInMinutes = Arrays.copyOfRange(minutes, 4, minutes.length);
        } else if (fillInMin >= 30) {
            fillInMinutes = Arrays.copyOfRange(minutes, 3, minutes.length);
        } else if (fillInMin >= 20) {
            fillInMinutes = Arrays.copyOfRange(minutes, 2, minutes.length);
        } else if (fillInMin >= 10) {
            fillInMinutes = Arrays.copyOfRange(minutes, 1, minutes.length);
        } else {
            fillInMinutes = Arrays.copyOfRange(minutes, 0, minutes.length);
        }

        //  根据当前时间初始化显示的日期
        currentTime = DateTimeUtil.addDays(currentTime, 0);

        List<String> dateList = new ArrayList<>();
        if (isNowFace) {
            dateList.add(activity.getString(R.string.common_departure_time_now));
        }
        String day = activity.getString(R.string.common_day);
        // An empty configs default or a max_book_days of 0 leaves dates empty, and confirming
        // then reports no time.
        for (int i = 0; i < configs.getMax_book_days(); i++) {
            // The first day is labeled today only if the earliest bookable moment has not crossed
            // midnight; otherwise it gets a weekday like the later days.
            if (i == 0) {
                String date = DateTimeUtil.addDays(currentTime, i);
                String[] dateArray = date.split("-");
                if (dateArray.length >= 3) {
                    if (TextUtils.equals(nowTime, date)) {
                        // The label is the month name from the zero-based month array (month 03
                        // picks index 2), the day digits, the day suffix, a space and today. The
                        // part after the last space is removed again on confirm.
                        dateList.add(monthNames[Integer.valueOf(dateArray[1]) - 1] + dateArray[2] + day + " " + activity.getString(R.string.common_today));
                    } else {
                        Date tempDate = DateTimeUtil.parseDate(date, "yyyy-MM-dd", timeZone.getID());
                        // getWeekdayIndex is taken as 1-based, hence the minus one into weekNames.
                        dateList.add(monthNames[Integer.valueOf(dateArray[1]) - 1] + dateArray[2] + day + " " + weekNames[DateTimeUtil.getWeekdayIndex(tempDate) - 1]);
                    }
                }
                // Each date is parsed to midnight in the departure zone so that onConfirm can add
                // hour and minute seconds to it.
                dates.add(DateTimeUtil.parseDate(date, "yyyy-MM-dd", timeZone.getID()));
            } else {
                String date = DateTimeUtil.addDays(currentTime, i);
                Date tempDate = DateTimeUtil.parseDate(date, "yyyy-MM-dd", timeZone.getID());
                dates.add(tempDate);
                String[] dateArray = date.split("-");
                if (dateArray.length >= 3) {
                    dateList.add(monthNames[Integer.valueOf(dateArray[1]) - 1] + dateArray[2] + day + " " + weekNames[DateTimeUtil.getWeekdayIndex(tempDate) - 1]);
                }
            }
        }

        lineConfig.setVisible(true);
        lineConfig.setColor(activity.getResources().getColor(R.color.gray_border));
        lineConfig.setWidth(300);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pick_up_time, null);
        // The wheels' layout gets a fixed 300dp height, while getContentHeight reports 280dp to
        // the base picker.
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtil.dp2px(300)));
        // 日期
        dateWheel = (WheelListView) contentView.findViewById(R.id.wheel_brand);
        dateWheel.setItems(dateList);
        dateWheel.setCanLoop(true);
        dateWheel.setLineConfig(lineConfig);
        dateWheel.setSelectedTextColor(activity.getResources().getColor(R.color.black));
        dateWheel.setUnSelectedTextColor(activity.getResources().getColor(R.color.gray_wheel));

        // 时
        hourWheel = (WheelListView) contentView.findViewById(R.id.wheel_vehicle_model);
        // Hours from fillInHour on, e.g. 10 drops the first ten entries. The hour wheel starts
        // with the full list and switches only when the date wheel reports a change.
        fillInHours = Arrays.copyOfRange(hours, fillInHour, hours.length);
        hourWheel.setItems(hours);
        hourWheel.setSelectedTextColor(activity.getResources().getColor(R.color.black));
        hourWheel.setUnSelectedTextColor(activity.getResources().getColor(R.color.gray_wheel));
        hourWheel.setLineConfig(lineConfig);

        // 分
        minuteWheel = (WheelListView) contentView.findViewById(R.id.wheel_license_plate_number);
        minuteWheel.setItems(minutes);
        minuteWheel.setSelectedTextColor(activity.getResources().getColor(R.color.black));
        minuteWheel.setUnSelectedTextColor(activity.getResources().getColor(R.color.gray_wheel));
        minuteWheel.setLineConfig(lineConfig);

        dateWheel.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index, String item) {
                // With a "now" entry, index 0 is now, 1 is the first bookable day and 2 is the
                // next day; later days also show the full lists.
                PickUpTimePicker.this.index = index;
                if (isNowFace) {
                    if (index == 0) {
                        hourWheel.setItems(emptyData);
                        minuteWheel.setItems(emptyData);
                    } else if (index == 1) {
                        hourWheel.setItems(fillInHours);
                        minuteWheel.setItems(fillInMinutes);
                    } else {
                        hourWheel.setItems(hours);
                        minuteWheel.setItems(minutes);
                    }
                } else {
                    if (index == 0) {
                        hourWheel.setItems(fillInHours);
                        minuteWheel.setItems(fillInMinutes);
                    } else {
                        hourWheel.setItems(hours);
                        minuteWheel.setItems(minutes);
                    }
                }
            }
        });

        hourWheel.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index, String item) {
                // Trims minutes only on the first bookable day and only at hour position 0, which
                // on the trimmed hour list is the earliest bookable hour. Any later hour gets all
                // minutes.
                if (isNowFace) {
                    if (PickUpTimePicker.this.index == 1) {
                        if (index == 0) {
                            minuteWheel.setItems(fillInMinutes);
                        } else {
                            minuteWheel.setItems(minutes);
                        }
                    }
                } else {
                    if (PickUpTimePicker.this.index == 0) {
                        if (index == 0) {
                            minuteWheel.setItems(fillInMinutes);
                        } else {
                            minuteWheel.setItems(minutes);
                        }
                    }
                }
            }
        });

        minuteWheel.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index, String item) {
            }
        });

        if (isNowFace) {
            // Preselects the first bookable day rather than now.
            dateWheel.setSelectedIndex(1);
        }
        return contentView;
    }

    @Override
    protected void onConfirm() {
        super.onConfirm();
        if (selectListener != null) {
            // index holds the last reported date position, so now is reported with timestamp 0 and
            // no wheel values are read.
            if (index == 0 && isNowFace) {
                selectListener.onTimeSelected(getContext().getString(R.string.common_departure_time_now), 0L);
            } else {
                // With no bookable days nothing is reported, after the base confirm has already
                // run.
                if (dates.isEmpty()) {
                    return;
                }
                String dateStr = dateWheel.getSelectedItem();
                String hourStr = hourWheel.getSelectedItem();

                // 获取选择出发时间的时
                if (hourStr.length() > 2) {
                    hourStr = hourStr.substring(0, hourWheel.getSelectedItem().length() - 1);
                }
                String minuteStr = minuteWheel.getSelectedItem();
                if (minuteStr.length() > 2) {
                    minuteStr = minuteStr.substring(0, minuteStr.length() - 1);
                }

                // 去掉日期末尾以空格分隔的最后一段
                String[] tempDateArray = dateStr.split(" ");
                StringBuffer sb = new StringBuffer();
                // Parts are joined without spaces, and a label with no space leaves the date part
                // empty.
                if (tempDateArray.length > 1) {
                    for (int i = 0; i < tempDateArray.length - 1; i++) {
                        sb.append(tempDateArray[i]);
                    }
                }
                // Display text is the date label without its last word, a space, then hour:minute.
                String timeStr = sb.toString() + " " + hourStr + ":" + minuteStr;

                // The date lookup uses the wheel's current position, less one for the now entry,
                // so that it lines up with the dates list.
                int index = dateWheel.getSelectedIndex();
                if (this.isNowFace) {
                    index = index - 1;
                }

                int offsetHourSecond = Integer.valueOf(hourStr) * 60 * 60;
                int offsetMinuteSecond = Integer.valueOf(minuteStr) * 60;
                long timestamp = dates.get(index).getTime();
                // Converts the midnight to seconds and adds the picked time; hour 14 and minute 30
                // add 52200 seconds.
                timestamp = timestamp / 1000 + offsetHourSecond + offsetMinuteSecond;

                selectListener.onTimeSelected(timeStr
                        , timestamp);
            }
        }
    }

    public interface OnDepartureTimeSelect {
        void onTimeSelected(String time, long timestamp);
    }
}
