/*
 * Filters validity rules down to those usable for the current order, reading the order's use_type
 * from OrderManager's shared instance on every check. A rule passes when it has neither a scene
 * limit nor a location limit, or when its scene_type contains that use_type. The two
 * location-aware variants also accept location-limited rules, but only when none of their
 * locations has the excluded location_type. Each function returns a new mutable list.
 */
package com.zennorel.passenger.util

import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean

object UseRuleInfoUtils {

    /**
     * 过滤出可使用的规则
     */
    fun filterAvailableRules(validityRules: List<UserRuleInfoBean.ValidityRule>?):List<UserRuleInfoBean.ValidityRule>{
        // A rule with scene_limit 0 but location_limit 1 fails. A rule with scene_limit 1 whose
        // scene_type contains the order's use_type passes whatever its location_limit is. A null
        // input returns an empty list.
        return validityRules?.filter { rule ->
            val flag = if ((rule.scene_limit == 0 && rule.location_limit == 0) || (rule.scene_limit == 1 && rule.scene_type.contains(
                    OrderManager.instance.order.use_type
                ))
            ) {
                true
            } else false
            flag
        }?.toMutableList()?: mutableListOf()
    }

    /**
     *  过滤出可使用的规则，有站点限制时站点中不能含类型为 0 的站点
     */
    fun filterUsableRulesWithLocation(validityRules: List<UserRuleInfoBean.ValidityRule>?): List<UserRuleInfoBean.ValidityRule> {
        // Here location_limit matters: scene_limit 1 with location_limit 1 goes to the location
        // check below, and any scene_limit or location_limit value other than 0 or 1 fails.
        return validityRules?.filter { rule ->
            val flag = if ((rule.scene_limit == 0 && rule.location_limit == 0) || (rule.scene_limit == 1 && rule.scene_type.contains(
                    OrderManager.instance.order.use_type
                ) && rule.location_limit == 0)
            ) {
                true
            } else if (rule.scene_limit == 1 && rule.scene_type.contains(
                    OrderManager.instance.order.use_type
                ) && rule.location_limit == 1
            ) {
                var flag1 = true
                // An empty locations list leaves flag1 true, so a location-limited rule with no
                // locations passes.
                if (rule.locations.isNotEmpty())
                    for (location in rule.locations) {
                        if (location.location_type == 0){
                            flag1 = false
                            break
                        }
                    }
                flag1
            } else {
                false
            }
            flag
        }?.toMutableList()?: mutableListOf()
    }

    /**
     *  过滤出可使用的规则，有站点限制时站点中不能含类型为 1 的站点
     */
    fun filterUsableRulesAtLocationType1(validityRules: List<UserRuleInfoBean.ValidityRule>): List<UserRuleInfoBean.ValidityRule> {
        // This variant takes a non-null list, so it has no empty-list fallback for null.
        return validityRules.filter { rule ->
            val flag = if ((rule.scene_limit == 0 && rule.location_limit == 0) || (rule.scene_limit == 1 && rule.scene_type.contains(
                    OrderManager.instance.order.use_type
                ) && rule.location_limit == 0)
            ) {
                true
            } else if (rule.scene_limit == 1 && rule.scene_type.contains(
                    OrderManager.instance.order.use_type
                ) && rule.location_limit == 1
            ) {
                var flag1 = true
                if (rule.locations.isNotEmpty())
                    for (location in rule.locations) {
                        // Type 1 is excluded here instead of type 0: a rule whose locations are
                        // all type 0 passes this filter but fails filterUsableRulesWithLocation.
                        if (location.location_type == 1){
                            flag1 = false
                            break
                        }
                    }
                flag1
            } else {
                false
            }
            flag
        }.toMutableList()
    }
}
