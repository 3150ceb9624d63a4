/*
 * Shows a dimmed popup list of SelectContentBean names that slides in from the top, and reports
 * the row the user taps. configure sets the layout, focus and dimming, and initViews builds the
 * RecyclerView and its adapter. showItems then copies a list into that adapter and marks the entry
 * whose name equals a default value. The popup holds the chosen index, and the inner adapter reads
 * it when binding rows. A tap passes that row's item to the registered listener, closes the popup
 * and records the click for Sensors analytics.
 */
package com.zennorel.passenger.ui.life.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennorel.business.view.popup.BaseCustomPopup;
import com.zennorel.passenger.R;
import com.zennorel.passenger.ui.life.model.SelectContentBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShopSelectPopup extends BaseCustomPopup {
    private RecyclerView recyclerView;
    private ShopSelectAdapter adapter;
    private OnShopSelectListener listener;
    /**
     * Index of the row drawn in the highlight colour. It starts at 0, so the first row is marked
     * until showItems finds a name match.
     */
    private int selectedIndex = 0;
    /**
     * Optional view passed to setDimView in configure; when it is null that call is skipped and
     * only the plain dim settings apply.
     */
    private ViewGroup container;

    public interface OnShopSelectListener {
        void onShopSelected(SelectContentBean data);
    }

    public ShopSelectPopup(Context context, ViewGroup container) {
        super(context);

        LayoutInflater.from(context);

        this.container = container;

        setAnimationStyle(R.style.popup_slide_top_style); // 动画
    }

    @Override
    public void onPopupCreated(View contentView) {
        super.onPopupCreated(contentView);
    }

    @Override
    protected void configure() {
        setContentView(R.layout.popup_shop_select, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDimEnabled(true);
        setDimAmount(0.5f);

        if (container != null) {
            setDimView(container);
        }
    }

    @Override
    protected void initViews(View contentView) {

        recyclerView = contentView.findViewById(R.id.rv_select);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with its own empty list, and replaceItems later refills this same
        // list in place.
        adapter = new ShopSelectAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Returns at once on null or empty input, so earlier rows stay on screen. Otherwise it takes
     * the first item whose name equals defaultValue: for names [A, B, C] and default B,
     * selectedIndex becomes 1. With no match the index keeps its previous value. adapter is
     * created in initViews, so initViews must run before this call.
     */
    public void showItems(List<SelectContentBean> data, String defaultValue) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName().equals(defaultValue)) {
                selectedIndex = i;
                break;
            }
        }
        adapter.replaceItems(data);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ShopSelectPopup setListener(OnShopSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Binds each item's name into a single TextView row and colours the row at the outer
     * selectedIndex differently.
     */
    private class ShopSelectAdapter extends RecyclerView.Adapter<ShopSelectAdapter.ShopSelectViewHolder> {

        /**
         * Owned by the adapter: replaceItems copies callers' data into it rather than keeping
         * their list.
         */
        private ArrayList<SelectContentBean> items = new ArrayList<>();

        public ShopSelectAdapter(ArrayList<SelectContentBean> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull ShopSelectViewHolder holder, int position) {
            // A null item shows an empty title instead of failing.
            holder.title.setText(this.items.get(position) == null ? "" : this.items.get(position).getName());
            // Only the row at selectedIndex gets color_f98546; every other row gets color_333333.
            holder.title.setTextColor(ContextCompat.getColor(getContext(), selectedIndex == position ? R.color.color_f98546 : R.color.color_333333));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener is optional, and the popup still closes when none is set.
                    if (listener != null) {
                        listener.onShopSelected(items.get(position));
                    }
                    dismiss();
                    // Reports the click to Sensors analytics after the popup has been dismissed.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @NonNull
        @NotNull
        @Override
        public ShopSelectViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            return new ShopSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_select_list, parent, false));
        }

        /**
         * Clears and refills the same list, then redraws every row, because the whole set and the
         * highlighted index can change together.
         */
        public void replaceItems(List<SelectContentBean> data) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ShopSelectViewHolder extends RecyclerView.ViewHolder {

            public TextView title;

            public ShopSelectViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
            }
        }
    }


}
