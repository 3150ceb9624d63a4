/*
 * Shows a three-wheel dialog for date, hour and minute and reports the choice. createCenterView
 * builds 30 day labels around today's GMT+07:00 date, with a parallel list of parsed Dates, plus
 * hour and minute labels, then wires the wheels. onConfirm turns the selections into a display
 * string and epoch seconds for the listener.
 */
package com.zennorel.business.view.pick;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.zennorel.business.R;
import com.zennorel.core.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 滚轮式时间选择器：日期、小时、分钟三个滚轮
 */

public class CommonTimePicker extends WheelPicker {

    //天数选择
    private WheelListView dateWheel;

    //小时选择
    private WheelListView hourWheel;

    //分钟选择
    private WheelListView minuteWheel;

    //日期选择
    private int dayIndex;
    private String[] hours;
    private List<String> minutes=new ArrayList<>();
    private OnTimeChooseListener timeChooseListener;

    /**
     * Receives the label built from the three wheels and the chosen moment as epoch seconds.
     */
    public interface OnTimeChooseListener{
        void onTimeChoose(String  time,long timestamp);
    }

    /**
     * 15 gives 30 days, from 15 before today to 14 after, with today at index 15.
     */
    private static int dayRange=15;
    private List<Date>dates=new ArrayList<>();

    public CommonTimePicker(Activity activity, OnTimeChooseListener listener) {
        super(activity);
        timeChooseListener = listener;
    }

    @NonNull
    @Override
    protected View createCenterView() {
        //根据时区获取当前时间
        int defaultOffset = TimeZone.getDefault().getRawOffset();
        TimeZone timeZone = TimeZone.getTimeZone("GMT+07:00");
        int t7Offset = timeZone.getRawOffset();
        // Adds the gap between the GMT+07:00 and device raw offsets plus 11 minutes; a GMT+01:00
        // device gains 6 hours 11 minutes.
        String date = DateTimeUtil.formatDateTimeMillis(System.currentTimeMillis() + (t7Offset - defaultOffset) + 11 * 60 * 1000);
        date=date.split(" ")[0];

        hours=activity.getResources().getStringArray(R.array.hour_array);


        // Builds labels 00 to 59, zero-padded below 10 and suffixed with the common_m string;
        // onConfirm later keeps only the first two characters.
        for(int i=0;i<60;i++){
            StringBuilder sb=new StringBuilder();
            if(i<10){
                sb.append("0");
            }
            sb.append(i).append(getContext().getString(R.string.common_m));
            minutes.add(sb.toString());
        }

        String[] months= activity.getResources().getStringArray(R.array.month_array);
        String[] weeks=activity.getResources().getStringArray(R.array.week_array);
        String firstDate=DateTimeUtil.addDays(date,0);
        List<String> days=new ArrayList<>();
        // Each i adds a Date but only adds a label when the string has three dash parts, so
        // indexes match only then.
        for(int i=-dayRange;i<dayRange;i++){
            String dateString= DateTimeUtil.addDays(firstDate,i);
            if(i==0){
                String itemDate=dateString;
                String[] dfps = itemDate.split("-");
                if(dfps.length >= 3){
                    // The month part is 1-based, so 03 selects months[2]; today's label ends with
                    // the today string instead of a weekday.
                    String itemDateString=months[Integer.valueOf(dfps[1])-1]+dfps[2]+activity.getString(R.string.common_day)+" "+activity.getString(R.string.common_today);
                    days.add(itemDateString);
                }

                dates.add(DateTimeUtil.parseDate(itemDate,"yyyy-MM-dd",timeZone.getID()));
            }else{
                Date d = DateTimeUtil.parseDate(dateString,"yyyy-MM-dd",timeZone.getID());
                dates.add(d);
                String itemDate=dateString;
                String[] dfps = itemDate.split("-");
                if(dfps.length >= 3) {
                    // getWeekdayIndex is treated as 1-based, so its result minus one indexes the
                    // weekday names.
                    String itemDateString = months[Integer.valueOf(dfps[1]) - 1] + dfps[2] + activity.getString(R.string.common_day) + " "+weeks[DateTimeUtil.getWeekdayIndex(d)-1];
                    days.add(itemDateString);
                }
            }
        }

        lineConfig.setVisible(true);
        lineConfig.setColor(activity.getResources().getColor(R.color.gray_border));

        View rootView=LayoutInflater.from(activity).inflate(R.layout.common_dialog_pick_up_time,null);
        dateWheel=rootView.findViewById(R.id.wheel_brand);
        dateWheel.setItems(days);
        dateWheel.setCanLoop(true);//能否循环滚动，到了最后面的item是否可以向后滚动到最前面
        dateWheel.setLineConfig(lineConfig);
        dateWheel.setSelectedTextColor(activity.getResources().getColor(R.color.black));
        dateWheel.setUnSelectedTextColor(activity.getResources().getColor(R.color.gray_wheel));

        hourWheel=rootView.findViewById(R.id.wheel_vehicle_model);
        hourWheel.setItems(hours);
        hourWheel.setSelectedTextColor(activity.getResources().getColor(R.color.black));
        hourWheel.setUnSelectedTextColor(activity.getResources().getColor(R.color.gray_wheel));
        hourWheel.setLineConfig(lineConfig);

        minuteWheel=rootView.findViewById(R.id.wheel_license_plate_number);
        minuteWheel.setItems(minutes);
        minuteWheel.setSelectedTextColor(activity.getResources().getColor(R.color.black));
        minuteWheel.setUnSelectedTextColor(activity.getResources().getColor(R.color.gray_wheel));
        minuteWheel.setLineConfig(lineConfig);

        dateWheel.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index, String item) {
                // A raw wheel index: 0 is the entry dayRange days before today, and it stays 0
                // until the date wheel changes.
                dayIndex=index;
                //重新设置 时间
                hourWheel.setItems(hours);

                minuteWheel.setItems(minutes);

            }
        });
        hourWheel.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index, String item) {
                //第一天且小时为前两项时重新设置分钟
                if(dayIndex==0){
                    // Only with dayIndex 0 and one of the first two hours are the minute items
                    // re-set, again with the unchanged list.
                    if(index==0||index==1){
                        minuteWheel.setItems(minutes);
                    }
                }
            }
        });
        minuteWheel.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index, String item) {

            }
        });

        return rootView;
    }

    @Override
    protected void onConfirm() {
        super.onConfirm();
        if(timeChooseListener!=null){
            String date=dateWheel.getSelectedItem();
            String hour=hourWheel.getSelectedItem();
            // A label longer than two characters loses its last character, so a three-character
            // hour label keeps two.
            if(hour.length()>2){
                hour=hour.substring(0,hourWheel.getSelectedItem().length()-1);
            }
            String minute=minuteWheel.getSelectedItem();
            if(minute.length()>2){
                // Minute labels such as 07 plus the common_m suffix are cut to 07.
                minute=minute.substring(0,2);
            }
            String[]datesPers=date.split(" ");
            StringBuffer sb=new StringBuffer();
            // All space-separated parts but the last are joined without separators, dropping the
            // weekday or today word; no space gives an empty string.
            if(datesPers.length>1){
                for(int i=0;i<datesPers.length-1;i++){
                    sb.append(datesPers[i]);
                }
            }

            String timeDatas = sb.toString()+" "+hour+":"+minute;
            //获取日期 时间戳
            int dIndex=dateWheel.getSelectedIndex();

            // Both values are in seconds: hour 09 gives 32400 and minute 07 gives 420; a
            // non-numeric label makes Integer.valueOf throw NumberFormatException.
            int hourMillis= Integer.valueOf(hour)*60*60;
            int minuteMillis=Integer.valueOf(minute)*60;
            Date selectD=dates.get(dIndex);
            long dayMinutes=selectD.getTime()/1000;
            // Epoch seconds of the chosen day plus 32400 and 420 in that example, so 09:07 on that
            // day.
            long price=dayMinutes+hourMillis+minuteMillis;
            timeChooseListener.onTimeChoose(timeDatas,price);
        }
    }
}
