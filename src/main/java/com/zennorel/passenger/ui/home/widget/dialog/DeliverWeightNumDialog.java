/*
 * Shows a looping wheel of delivery weights in a dialog and hands the chosen entry back through
 * OnWeightListener. createContentView builds the wheel and fills weightItems. onWheelChanged keeps
 * selectedIndex in step with the wheel, and onClick reads both on confirm, so the index addresses
 * weightItems. Cancel and confirm both dismiss the dialog, but only confirm notifies the listener.
 */
package com.zennorel.passenger.ui.home.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennorel.business.view.pick.BaseDialog;
import com.zennorel.business.view.pick.LineConfig;
import com.zennorel.business.view.pick.WheelListView;
import com.zennorel.passenger.R;

import java.util.ArrayList;
import java.util.List;

public class DeliverWeightNumDialog extends BaseDialog implements View.OnClickListener, WheelListView.OnWheelChangeListener {

    private OnWeightListener weightListener;
    /**
     * Position in weightItems. It stays 0 until the wheel reports a change, so confirming without
     * scrolling returns the first entry.
     */
    private int selectedIndex;
    private List<String> weightItems = new ArrayList<>();

    public DeliverWeightNumDialog(@NonNull Activity activity) {
        super(activity);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    @Override
    public void onWheelChanged(int index, String itemText) {
        this.selectedIndex = index;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_passenger_num, null);
        TextView titleView = (TextView) contentView.findViewById(com.ccj.poptabview.R.id.tv_title);
        titleView.setText(R.string.select_deliver_weight);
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

        // Builds 101 entries. Index 0 is the localized less-than-one-kilogram label and index i is
        // i followed by KG, so index 5 reads 5KG and the index equals the kilograms from 1 up.
        for (int i = 0; i <= 100; i++) {
            if (i == 0) {
                weightItems.add(activity.getString(R.string.less_than_1_kg));
            } else {
                weightItems.add(i + "KG");
            }
        }
        city_lv.setItems(weightItems);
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
                if (weightListener != null) {
                    // Passes both the shown text and its position, so a caller can read the weight
                    // from the index, with 0 meaning under one kilogram.
                    weightListener.onWeightSelected(weightItems.get(selectedIndex), selectedIndex);
                }
                dismiss();
                break;
        }
    }

    /**
     * Returns the dialog so this setter can be chained after the constructor.
     */
    public DeliverWeightNumDialog setWeightListener(OnWeightListener weightListener) {
        this.weightListener = weightListener;
        return this;
    }

    public interface OnWeightListener {
        void onWeightSelected(String item, int index);
    }
}
