/*
 * Shows a country-code list built from one flat list that mixes letter title rows (type 1) and
 * country rows (type 2). It can map a letter to the list index where that letter's entries start,
 * so a letter index can jump there.
 */
package com.zennorel.business.ui.adapter

import com.zennorel.business.R
import com.zennorel.business.api.CountriesCodeBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CountriesCodeAdapter : BaseMultiItemQuickAdapter<CountriesCodeBean, BaseViewHolder>(null) {

    private val titlePositions: HashMap<String, Int> = hashMapOf()

    init {
        addItemType(1, R.layout.item_countries_code_title)
        addItemType(2, R.layout.item_countries_code)
    }

    override fun convert(helper: BaseViewHolder, item: CountriesCodeBean) {
        if (item.itemType == 1) {
            helper.setText(R.id.tv_title, item.initial)
            // Keeps only the first layout position bound for this initial; later binds of the same
            // title leave the stored value alone.
            if (!titlePositions.containsKey(item.initial)) {
                titlePositions[item.initial!!] = helper.layoutPosition
            }
        } else {
            helper.setText(R.id.tv_countries, item.country).setText(R.id.tv_code, item.code)
        }
    }

    /**
     * Returns the index of the first item, title or country row alike, whose initial equals
     * letter. The title map is read only when no item matches, and -1 means neither source knows
     * the letter.
     */
    fun findPositionByLetter(letter: String): Int {
        for (i in data.indices) {
            if (data[i].initial == letter) {
                return i
            }
        }
        return titlePositions[letter] ?: -1
    }
}
