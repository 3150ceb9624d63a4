/*
 * Shows a drop-down list of service cities and reports the one the user taps. The configure and
 * initViews overrides set up the full-width content, the list and its adapter. setCities supplies
 * the data, which the adapter reads straight from the cities field, and onItemClick hands the
 * chosen entry to the registered listener before closing. Tapping the separate R.id.view area only
 * closes the popup.
 */
package com.zennorel.passenger.ui.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennorel.business.view.popup.BaseCustomPopup;
import com.zennorel.passenger.R;
import com.zennorel.passenger.common.config.ServiceCityBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CityPopup extends BaseCustomPopup implements AdapterView.OnItemClickListener {
    private List<ServiceCityBean> cities;
    private ListView listView;
    private CityAdapter adapter;
    private LayoutInflater inflater;
    private CityPopup.OnCitySelectListener citySelectListener;

    public CityPopup(Context context) {
        super(context);
        setAnimationStyle(R.style.popup_slide_top_style);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void showAsDropDown(View anchorView) {
        super.showAsDropDown(anchorView);

    }

    @Override
    protected void configure() {
        // Content spans the full width and is only as tall as the list.
        setContentView(R.layout.popup_city, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDimEnabled(false);
        setDimAmount(0.5f);
    }

    @Override
    protected void initViews(View contentView) {
        listView = contentView.findViewById(R.id.listview);
        adapter = new CityAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        contentView.findViewById(R.id.view).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * A null or empty list is ignored and the previous cities stay shown; adapter is only created
     * in initViews, so this must be called after the views exist.
     */
    public void setCities(List<ServiceCityBean> cities) {
        if (cities != null && !cities.isEmpty()) {
            this.cities = cities;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CityPopup setOnCitySelectListener(CityPopup.OnCitySelectListener citySelectListener) {
        this.citySelectListener = citySelectListener;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes even with no listener; position indexes cities directly, matching the
        // adapter's getCount.
        if (citySelectListener != null) {
            ServiceCityBean city = cities.get(position);
            citySelectListener.onCitySelected(city);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public interface OnCitySelectListener {
        void onCitySelected(ServiceCityBean city);
    }

    private class CityAdapter extends BaseAdapter {

        /**
         * An unset list shows no rows, so the popup can be displayed before setCities is called.
         */
        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a fresh TextView from item_city_list showing the city's name.
            TextView view = (TextView) inflater.inflate(R.layout.item_city_list, parent, false);
            view.setText(cities.get(position).name);
            return view;
        }
    }
}
