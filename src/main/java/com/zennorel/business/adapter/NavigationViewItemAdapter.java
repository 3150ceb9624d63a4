/*
 * Shows each AppInfoModel's appName as a row inflated from dialog_navigation. A new row stores a
 * ViewHolder in its tag and a recycled row reads it back, so findViewById runs once per inflated
 * view.
 */
package com.zennorel.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennorel.business.R;
import com.zennorel.business.model.AppInfoModel;

import java.util.ArrayList;

public class NavigationViewItemAdapter extends BaseAdapter {

    private ArrayList<AppInfoModel> appInfos;
    private Context context;

    public NavigationViewItemAdapter(Context context, ArrayList<AppInfoModel> appInfos) {
        this.context = context;
        this.appInfos = appInfos;
    }

    @Override
    public int getCount() {
        // The list given to the constructor is used directly, so it must not be null, and later
        // changes to it appear after a data-set notification.
        return appInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return appInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            //缓存ViewHolder
            viewHolder = new ViewHolder();
            //布局
            view = View.inflate(context, R.layout.dialog_navigation, null);
            //初始化布局的组件
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_app_name);
            //设置缓存
            view.setTag(viewHolder);
        } else {
            // Recycled rows were created by this method, so their tag holds a ViewHolder.
            viewHolder = (ViewHolder) view.getTag();
        }
        //赋值
        viewHolder.nameView.setText(appInfos.get(i).appName);
        return view;
    }

    class ViewHolder {
        public TextView nameView;
    }
}
