/*
 * Shows a looping wheel of counts from 1 to 999 in a dialog and reports the chosen count through
 * OnPassengerNumListener on confirm. The wheel listener updates selectedIndex, and onClick turns
 * that position back into a number and its label. Cancel only dismisses.
 */
package com.zennorel.passenger.ui.home.widget.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.zennorel.business.view.pick.BaseDialog;
import com.zennorel.business.view.pick.LineConfig;
import com.zennorel.business.view.pick.WheelListView;
import com.zennorel.passenger.R;

import java.util.ArrayList;
import java.util.List;

public class PassengerNumDialog extends BaseDialog implements View.OnClickListener, WheelListView.OnWheelChangeListener {
    private List<String> numItems = new ArrayList<>();
    /**
     * Zero-based position in numItems, which is one less than the count shown there; it stays 0
     * until the wheel reports a change.
     */
    private int selectedIndex;
    private OnPassengerNumListener passengerNumListener;

    @Override
    public void onWheelChanged(int position, String item) {
        this.selectedIndex = position;
    }

    protected PassengerNumDialog() {
        super(null);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_passenger_num, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        WheelListView city_lv = (WheelListView) contentView.findViewById(R.id.listview);
        city_lv.setSelectedTextColor(getContext().getResources().getColor(R.color.black));
        LineConfig conf = new LineConfig();
        conf.setColor(getContext().getResources().getColor(R.color.gray_border));
        conf.setVisible(true);
        city_lv.setLineConfig(conf);
        setContentView(contentView);
        city_lv.setCanLoop(true);
        // Entry i-1 holds the text of i, so numItems has 999 entries and position 0 reads 1.
        for (int i = 1; i <= 999; i++) {
            numItems.add(i + "");
        }
        city_lv.setItems(numItems);
        city_lv.setOnWheelChangeListener(this);
        return contentView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (passengerNumListener != null) {
                    // Adding one maps the position to its count, e.g. position 3 gives 4 together
                    // with the label "4".
                    passengerNumListener.onPassengerNumSelected(selectedIndex + 1, numItems.get(selectedIndex));
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives the count both as a number and as the label shown on the wheel.
     */
    public interface OnPassengerNumListener {
        void onPassengerNumSelected(int num, String str);
    }

}
