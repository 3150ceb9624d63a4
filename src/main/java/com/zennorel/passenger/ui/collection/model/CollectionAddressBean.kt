package com.zennorel.passenger.ui.collection.model

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import kotlinx.android.parcel.Parcelize

/**
 * A saved place. type 1 is home, 2 is work, 10 any other saved place and -1 the "add address"
 * entry of the list. address is the short place name, real_name the full address.
 */
@Parcelize
data class CollectionAddressBean(
    var type: Int,
    var name: String? = null,
    var place_id: String? = null,
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var address: String? = null,
    var real_name: String? = null,
    var id: Int = 0,
    var pic_name: String? = null,
    var pic_url: String? = null
) : Parcelable, MultiItemEntity {

    /** The list row kind is the place type. */
    override fun getItemType(): Int = type

    /**
     * The place as a search-history entry for the given source (one of CacheLocationBean.SOURE_*),
     * marked as collected with this entry's id, name and type.
     */
    fun transformToCacheBean(source: Int): CacheLocationBean {
        val bean = CacheLocationBean()
        bean.place_id = place_id
        bean.name = address
        bean.street = address
        bean.address = if (real_name.isNullOrEmpty()) address else real_name
        bean.longitude = longitude
        bean.latitude = latitude
        bean.source = source
        bean.collect_id = id
        bean.collect_name = name
        bean.collect_type = type
        bean.pic_name = pic_name
        return bean
    }
}
