package com.zennorel.passenger.ui.rent.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RentCarDetailsInfoBean(
    var id: Int, // 租车车型id
    var apply: Int = -1, // 审核状态
    var title: String? = "", // 车型名称
    var subtitle: String? = "", // 二级标题
    var name: String? = "", // 车型名称
    var description: String? = "", // 车型描述
    var rent_brand_id: Int = -1, // 租车品牌id
    var rent_model_id: Int = -1, // 租车车系id
    var rent_company_id: Int = -1, // 租车公司id
    var displacement: String? = "", // 排量
    var displacement_unit: String? = "", // 排量单位
    var marketing_time: String? = "", // 上市时间
    var engine_type: Int, // 发动机类型
    var oil_capacity: String? = "", // 油箱容量
    var energy_type: Int, // 能源类型
    var seat_count: Int, // 座位数
    var daily_rental_price: String? = "", // 日租金
    var monthly_rent_price: String? = "", // 月租金
    var weekly_rent_price: String? = "", // 周租金
    var car_lable: String? = "", // 车型标签ID
    var list_image: String? = "", // 列表图片
    var weight: Int, // 列表排序
    var city_id: String? = "", // 服务城市id
    var status: Int, // 有效状态
    var rent_brand_name: String? = "", // 品牌
    var rent_model_name: String? = "", // 车系
    var model_name: String? = "", // 车型(车型的name)
    var rent_company_name: String? = "", // 租车公司
    var display_marketing_time: String? = "", // 上市时间
    var display_car_lable: List<String>? = null, // 车型标签
    var display_engine_type: String? = "", // 发动机类型
    var display_seat_count: String? = "", // 座位数
    var display_daily_rental_price: String? = "", // 日租金
    var display_monthly_rent_price: String? = "", // 月租金
    var display_weekly_rent_price: String? = "", // 周租金
    var display_car_config: List<RentCarModelConfigBean>? = null, //车型参数，
    var display_rent_price_unit: String? = "", // 租金单位
    var rent_price: String? = "", // 租金
    var display_rent_price_currency_symbol: String? = "", // 租金货币符号
    var service_cities: List<String>? = null, // 服务城市
    var status_txt: String? = "", // 状态文案
    var display_rent_maketing_year: String? = "", // 汽车上市年份
    var detail_image_desc: String? = "", // 详情图描述
    var ave_spend: Int = 0, // 平均花费
    var cate: Int = -1, // 分类
    var distance: String? = "", // 距离
    var img: String? = "", // 首页图片
    var display_detail_image: List<String>? = null, // 车辆详情
    var job_start_time: String? = "", // 任务开始时间
    var display_title: String? = "", // 展示标题
    var job_status: Int = -1, // 一阶段任务状态
    var sort: Int = -1, // 优先级
    var lng: String? = "", // 经度
    var lat: String? = "", // 纬度
    var brand_name: String? = "", // 品牌名称
    var job_time_txt: String? = "", // 兑换时间倒计时
    var branch: Int = -1
) : Parcelable
