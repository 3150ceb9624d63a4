/*
 * Shows a filter popup with three tabs over one RecyclerView: brand (type 1), model (type 2) and
 * price (type 3). showOptions records the type in selectType and swaps the layout manager, spacing
 * decoration and adapter, then restyles the tabs. The brand and model tabs share one multi-select
 * grid adapter, which reads selectType to choose its id list. Price uses a single-choice list
 * adapter. Earlier choices come from RentCarManager when a tab is first filled. Confirm passes the
 * current type and its ids, joined with commas, to the listener and then dismisses. initViews must
 * run before showOptions, because it creates the views and adapters.
 */
package com.zennorel.passenger.ui.rent.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennorel.business.view.popup.BaseCustomPopup;
import com.zennorel.core.util.MyGridSpacingItemDecoration;
import com.zennorel.passenger.R;
import com.zennorel.passenger.manager.RentCarManager;
import com.zennorel.passenger.manager.SensorsManager;
import com.zennorel.passenger.ui.life.model.SelectContentBean;
import com.zennorel.passenger.ui.rent.model.RentCarSelectDataBean;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class RentCarSelectPopup extends BaseCustomPopup {
    private RecyclerView recyclerView;
    private ShopSelectAdapter shopAdapter;
    private RentCarPriceSelectAdapter priceAdapter;
    private TextView modelTab;
    private TextView brandTab;
    private TextView priceTab;
    /**
     * Holds a row index, not an id. It starts at 0, so the first price row is highlighted until a
     * stored price matches or a row is tapped.
     */
    private int selectedPricePosition = 0;
    /**
     * Holds the type last passed to showOptions. It is 0 before that, so confirm would report type
     * 0 with an empty string.
     */
    private int selectType = 0;
    /**
     * Type 1 (brand tab) choices are kept in selectedModelIds and type 2 (model tab) choices in
     * selectedBrandIds. Binding, toggling, seeding and confirm all use this pairing, so changing
     * one of these places alone would mix the lists.
     */
    private CopyOnWriteArrayList<Integer> selectedModelIds = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Integer> selectedBrandIds = new CopyOnWriteArrayList<>();
    /**
     * Holds at most one id, because both price paths clear it before adding.
     */
    private CopyOnWriteArrayList<Integer> selectedPriceIds = new CopyOnWriteArrayList<>();
    /**
     * Each flag is set the first time showOptions fills its tab: brandChoicesLoaded for type 1,
     * modelChoicesLoaded for type 2. Stored choices are therefore seeded only once, and later tab
     * switches keep the user's toggles.
     */
    private boolean brandChoicesLoaded = false;
    private boolean modelChoicesLoaded = false;

    private RentCarSelectDataBean selectData;
    private OnShopSelectListener listener;
    private ViewGroup container;

    public RentCarSelectPopup(Context context, ViewGroup container) {
        super(context);
        setAnimationStyle(R.style.popup_slide_top_style);
        LayoutInflater.from(context);
        this.container = container;
    }

    /**
     * Removes the bean's id if it is present, otherwise appends it: [3,7] toggling 7 gives [3],
     * and toggling 9 gives [3,7,9]. Removing inside the for-each is allowed because a
     * CopyOnWriteArrayList iterator walks a snapshot and never throws
     * ConcurrentModificationException.
     */
    private  void toggleSelection(CopyOnWriteArrayList<Integer> selectedItems,SelectContentBean SelectContentBean) {
        boolean isSelected=false;
        for (Integer item : selectedItems) {
            if(item==SelectContentBean.getId()){
                isSelected=true;
                selectedItems.remove(item);
            }
        }
        if (!isSelected) {
            selectedItems.add(SelectContentBean.getId());
        }
    }

    /**
     * Adds the ids of rows that match the stored comma-separated choices. Ids are compared as
     * text, so a row matches when its id in String.valueOf form equals one entry.
     */
    private void seedSelection(CopyOnWriteArrayList<Integer> selectedItems, String storedIds, List<SelectContentBean> items) {
        // String.split drops trailing empty strings, so a stored "3,7," yields ["3","7"]. Rows
        // with ids 3 and 7 are then added once each through addIfAbsent.
        String[] ids = storedIds.split(",");
        for (SelectContentBean item : items) {
            for (String id : ids) {
                if (id.equals(String.valueOf(item.getId()))) {
                    selectedItems.addIfAbsent(item.getId());
                }
            }
        }
    }

    @Override
    public void onPopupCreated(View view) {
        super.onPopupCreated(view);
    }

    @Override
    protected void configure() {
        setContentView(R.layout.popup_rent_car_select,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDimEnabled(true);
        setDimAmount(0.5f);
        // The dim targets the container only when one was passed to the constructor.
        if (container != null) {
            setDimView(container);
        }
    }

    @Override
    protected void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_select);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Both adapters start empty and are filled by showOptions. The shop adapter is attached
        // first so the list has an adapter before any tab is shown.
        shopAdapter = new ShopSelectAdapter(new ArrayList<>());
        priceAdapter = new RentCarPriceSelectAdapter(new ArrayList<>());

        recyclerView.setAdapter(shopAdapter);
        modelTab = contentView.findViewById(R.id.tv_select_type_model);
        brandTab = contentView.findViewById(R.id.tv_select_type_brand);
        priceTab = contentView.findViewById(R.id.tv_select_type_price);

        modelTab.setText(getContext().getString(R.string.select_type_model));
        brandTab.setText(getContext().getString(R.string.select_type_brand));
        priceTab.setText(getContext().getString(R.string.select_type_price));

        modelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This colouring is repeated by updateTabs inside showOptions, which also resets
                // the other tabs. The model tab maps to type 2 and the brand tab to type 1.
                modelTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f98546));
                modelTab.setSelected(true);
                showOptions(selectData, 2);
            }
        });

        brandTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f98546));
                brandTab.setSelected(true);
                showOptions(selectData, 1);
            }
        });

        priceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(3);
                showOptions(selectData, 3);
            }
        });
        contentView.findViewById(R.id.tv_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Collects ids for the current tab only, each followed by a comma. Ids [3,7]
                    // give "3,7,", and an empty selection gives "".
                    StringBuilder selectString = new StringBuilder();
                    switch (selectType) {
                        case 1:
                            for (Integer id : selectedModelIds) {
                                selectString.append(id);
                                selectString.append(",");
                            }
                            break;
                        case 2:
                            for (Integer id : selectedBrandIds) {
                                selectString.append(id);
                                selectString.append(",");
                            }
                            break;
                        case 3:
                            for (Integer id : selectedPriceIds) {
                                selectString.append(id);
                                selectString.append(",");
                            }
                            break;
                        default:
                            break;
                    }
                    listener.onSelected(selectType, selectString.toString());
                }
                // The popup dismisses whether or not a listener is set.
                dismiss();
            }
        });
    }

    // type: 1 = brand, 2 = model, 3 = price
    public void showOptions(RentCarSelectDataBean data, int type){
        // Type and data are stored before the list check. For a null or empty list, selectType and
        // the tab highlight still change, but the RecyclerView keeps its previous content.
        this.selectType=type;
        this.selectData = data;
        switch (type){
            case 2:
                List<SelectContentBean> models = data.getRent_model();
                if (models != null && !models.isEmpty()) {
                    // Uses a three-column grid. The spacing decoration is added only when none
                    // exists, so moving between types 1 and 2 does not stack spacing.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    if(recyclerView.getItemDecorationCount()==0){
                        recyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, SizeUtils.dp2px(10),false));
                    }
                    recyclerView.setAdapter(shopAdapter);
                    if(!modelChoicesLoaded){
                        modelChoicesLoaded=true;
                        // On first fill, seeds selectedBrandIds from getDays against the model
                        // rows.
                        seedSelection(selectedBrandIds, RentCarManager.Companion.getInstance().getDays(), models);
                    }
                    shopAdapter.setItems(models);
                }
                break;
            case 1:
                List<SelectContentBean> brand = data.getRent_brand();
                if (brand != null && !brand.isEmpty()) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    if(recyclerView.getItemDecorationCount()==0){
                        recyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, SizeUtils.dp2px(10),false));
                    }
                    recyclerView.setAdapter(shopAdapter);
                    if(!brandChoicesLoaded){
                        brandChoicesLoaded=true;
                        // On first fill, seeds selectedModelIds from getCarCount against the brand
                        // rows.
                        seedSelection(selectedModelIds, RentCarManager.Companion.getInstance().getCarCount(), brand);
                    }
                    shopAdapter.setItems(brand);
                }
                break;
            case 3:
                List<SelectContentBean> price = data.getRent_sort();
                if (price != null && !price.isEmpty()) {
                    // Price uses a plain vertical list. The grid spacing is removed at index 0,
                    // because this popup adds at most one decoration.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    if(recyclerView.getItemDecorationCount()!=0){
                        recyclerView.removeItemDecorationAt(0);
                    }

                    recyclerView.setAdapter(priceAdapter);
                    // Besides loading rows, setItems restores the stored price choice.
                    priceAdapter.setItems(price);
                }
                break;
            default:
                break;
        }
        updateTabs(type);
    }

    public RentCarSelectPopup setOnShopSelectListener(OnShopSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A multi-select adapter shared by types 1 and 2. It reads the outer selectType to pick which
     * id list it checks and toggles, so it must be rebound through setItems after the type
     * changes, which showOptions does.
     */
    private class ShopSelectAdapter extends RecyclerView.Adapter<ShopSelectAdapter.ShopSelectViewHolder> {

        private ArrayList<SelectContentBean> items = new ArrayList<>();

        /**
         * The passed list becomes the backing list. setItems copies into it, so the bean lists
         * from the data object are never held directly.
         */
        public ShopSelectAdapter(ArrayList<SelectContentBean> items) {
            this.items = items;
        }

        @NonNull
        @NotNull
        @Override
        public ShopSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShopSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rent_car_select_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull ShopSelectViewHolder holder, int position) {
            // A null row gets empty text.
            holder.title.setText(items.get(position) == null ? "" : items.get(position).getName());
            // Earlier choices come from RentCarManager as a comma-separated id string and are
            // loaded into the selection list once by showOptions. Rows whose ids are in the
            // selection list are highlighted.
            switch (selectType){
                case 1:
                    boolean isBrandSelect=selectedModelIds.contains(items.get(position).getId());
                    holder.container.setSelected(isBrandSelect);
                    if(isBrandSelect){
                        holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f98546));
                        holder.container.setBackgroundResource(R.drawable.shape_ffeee5_radius);
                    }
                    if(!isBrandSelect){
                        holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                        holder.container.setBackgroundResource(R.drawable.bg_circle_f3f4f6_4dp);
                    }
                    break;
                case 2:
                    boolean isSelect=selectedBrandIds.contains(items.get(position).getId());
                    holder.container.setSelected(isSelect);
                    if(isSelect){
                        holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f98546));
                        holder.container.setBackgroundResource(R.drawable.shape_ffeee5_radius);
                    }
                    if(!isSelect){
                        holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                        holder.container.setBackgroundResource(R.drawable.bg_circle_f3f4f6_4dp);
                    }
                    break;
                default:
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The look is painted from the container's state before the flip at the end
                    // of this handler. Moving setSelected earlier would invert the colours.
                    if(holder.container.isSelected()){
                        holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                        holder.container.setBackgroundResource(R.drawable.bg_circle_f3f4f6_4dp);
                    }else{
                        holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f98546));
                        holder.container.setBackgroundResource(R.drawable.shape_ffeee5_radius);
                    }
                    // Tracking fires with the row's name, then the id is toggled in that type's
                    // list. A later rebind therefore shows the same highlight as the in-place
                    // change above.
                    switch (selectType){
                        case 1:
                            SensorsManager.INSTANCE.trackCarBrandFilterClick(items.get(position).getName());
                            toggleSelection(selectedModelIds,items.get(position));
                            break;
                        case 2:
                            SensorsManager.INSTANCE.trackCarModelFilterClick(items.get(position).getName());
                            toggleSelection(selectedBrandIds,items.get(position));
                            break;
                        default:
                            break;
                    }
                    holder.container.setSelected(!holder.container.isSelected());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the contents and rebinds every row, so highlights are re-read for the current
         * selectType.
         */
        public void setItems(List<SelectContentBean> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        class ShopSelectViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public View container;

            public ShopSelectViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                container=itemView.findViewById(R.id.llt_main);
            }
        }

    }

    /**
     * A single-choice adapter: the highlight follows selectedPricePosition, and a tap makes that
     * row's id the only selected price id.
     */
    private class RentCarPriceSelectAdapter extends RecyclerView.Adapter<RentCarPriceSelectAdapter.ShopSelectViewHolder> {

        private ArrayList<SelectContentBean> items = new ArrayList<>();

        public RentCarPriceSelectAdapter(ArrayList<SelectContentBean> items) {
            this.items = items;
        }

        @NonNull
        @NotNull
        @Override
        public ShopSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShopSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rent_car_price_select_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull ShopSelectViewHolder holder, int position) {
            holder.title.setText(items.get(position) == null ? "" : items.get(position).getName());
            // Only the text colour marks the choice: orange for the row at selectedPricePosition,
            // 333333 for all others.
            holder.title.setTextColor(ContextCompat.getColor(getContext(), selectedPricePosition == position ? R.color.color_f98546 : R.color.color_333333));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsManager.INSTANCE.trackCarPriceFilterClick(items.get(position).getName());
                    // Position and id are updated together, then every row is rebound so the
                    // previously orange row turns grey. Tapping row 2 after row 0 leaves only row
                    // 2's id selected.
                    selectedPricePosition = position;
                    selectedPriceIds.clear();
                    selectedPriceIds.add(items.get(position).getId());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<SelectContentBean> items) {
            this.items.clear();
            this.items.addAll(items);
            // Commas are stripped from the stored value before matching, so "5," matches id 5.
            // With no match, selectedPricePosition keeps its previous value. A match also makes
            // its id the selected price id.
            String lastSelectPrice=RentCarManager.Companion.getInstance().getTotalPrice().replace(",","");
            // When several rows match, the last match sets the position and id.
            for (int i = 0; i < this.items.size(); i++) {
                if(lastSelectPrice.equals(String.valueOf(this.items.get(i).getId()))){
                    selectedPricePosition=i;
                    selectedPriceIds.clear();
                    selectedPriceIds.add(this.items.get(i).getId());
                }
            }
            notifyDataSetChanged();
        }

        class ShopSelectViewHolder extends RecyclerView.ViewHolder {
            public TextView title;

            public ShopSelectViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
            }
        }

    }

    /**
     * costTypeIds is the comma-joined id string with a trailing comma, such as "3,7,", or "" when
     * nothing is chosen.
     */
    public interface OnShopSelectListener {
        void onSelected(int selectType, String costTypeIds);
    }

    /**
     * Makes exactly one tab orange and selected and resets the other two to 1c2134. Any other type
     * leaves all three tabs unchanged.
     */
    public void updateTabs(int type) {
        switch (type) {
            case 1:
                brandTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f98546));
                brandTab.setSelected(true);
                modelTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1c2134));
                modelTab.setSelected(false);
                priceTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1c2134));
                priceTab.setSelected(false);
                break;
            case 2:
                brandTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1c2134));
                brandTab.setSelected(false);
                modelTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f98546));
                modelTab.setSelected(true);
                priceTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1c2134));
                priceTab.setSelected(false);
                break;
            case 3:
                brandTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1c2134));
                brandTab.setSelected(false);
                modelTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1c2134));
                modelTab.setSelected(false);
                priceTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f98546));
                priceTab.setSelected(true);
                break;
            default:
                break;
        }
    }

}
