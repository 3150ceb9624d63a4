// Stand-in for the account part of the app's server: profile, settings, coupons, wallet, member cards.
package com.zennorel.stubserver

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse

/**
 * Answers the account endpoints from its own state, kept per user id: the user's coupons (redeem
 * codes add to them), wallet balance with its top-up and spending logs, member card, company
 * membership with its spending, and the coupon packages on sale. Profile changes (nickname,
 * password, phone, email, language) act on [StubServer.users]; deleting the account is refused while
 * an order is unpaid, and the SMS code (StubServer's check for page "logout") then deletes it.
 */
class AccountRoutes(private val server: StubServer) : StubServer.Routes {

    /**
     * A cash coupon; [carTypes] are the car type ids its rule allows (empty: every car type), [useType] the
     * kind of order an invite coupon makes (1: any ride; 20: a delivery).
     */
    class Coupon(val id: Int, val name: String, val amount: String, val expiredAt: Long, var status: Int = 1,
        val carTypes: List<Int> = emptyList(), val useType: Int = 1) {
        fun fits(typeId: Int) = typeId == 0 || carTypes.isEmpty() || typeId in carTypes
    }

    class WalletEntry(val title: String, val amount: Double, val time: Long, val orderId: String = "")

    class Wallet {
        var balance = 0.0
        val topUps = mutableListOf<WalletEntry>()
        val costs = mutableListOf<WalletEntry>()

        fun topUp(amount: Double, time: Long = now()) {
            balance += amount
            topUps.add(0, WalletEntry("Top up", amount, time))
        }

        fun pay(orderId: String, address: String, amount: Double, time: Long = now()) {
            balance -= amount
            costs.add(0, WalletEntry(address, amount, time, orderId))
        }
    }

    /** A coupon package bought by [uid]; its coupons are the user's once its pay service reports it paid ([markPackagePaid]). */
    class PackageOrder(val id: Int, val uid: String, val packageId: Int, val payType: Int, val time: Long = now()) {
        var paid = false
    }

    class MemberCard(val id: Int, val name: String, val typeText: String, val level: Int, val days: Int)

    /** A company's member: the quota the company gave and the rides paid from it. */
    class CompanyMember(val company: String, val quota: Double) {
        val rides = mutableListOf<WalletEntry>()
        val used: Double get() = rides.sumOf { it.amount }
    }

    /** Codes that add a coupon when redeemed: name and amount in USD. Each user may redeem a code once. */
    val couponCodes = ConcurrentHashMap(mapOf("WELCOME5" to ("Welcome coupon" to "5"), "RIDE10" to ("Ride coupon" to "10")))

    /** Codes that open a member card. */
    val memberCodes = ConcurrentHashMap(mapOf("VIP2024" to MemberCard(1, "Gold member", "Monthly card", 1, 30)))

    val coupons = ConcurrentHashMap<String, MutableList<Coupon>>()
    val wallets = ConcurrentHashMap<String, Wallet>()
    val members = ConcurrentHashMap<String, Pair<MemberCard, Long>>()
    val companyMembers = ConcurrentHashMap<String, CompanyMember>()
    private val redeemed = ConcurrentHashMap<String, MutableSet<String>>()
    /** The code last mailed to each address for binding it. */
    val emailCodes = ConcurrentHashMap<String, String>()
    private var nextCouponId = 100
    val packageOrders = ConcurrentHashMap<Int, PackageOrder>()
    private var nextPackageOrderId = 700

    /** Top-up amounts offered in USD; a top-up's strategy id is its place here, from 1. */
    val rechargeAmounts = listOf(10, 20, 50)

    fun couponsOf(uid: String) = coupons.getOrPut(uid) { mutableListOf() }

    /** The user's coupons usable now for a ride in car type [typeId]. */
    fun usableCoupons(uid: String, typeId: Int) = couponsOf(uid).filter { it.status == 1 && it.expiredAt > now() && it.fits(typeId) }

    fun walletOf(uid: String) = wallets.getOrPut(uid) { Wallet() }

    /**
     * The operator grants [uid] an invite coupon for orders of [useType] (20: a delivery); the app is
     * told over its socket, and asks for the coupon's details.
     */
    fun grantInviteCoupon(uid: String, name: String, amount: String, useType: Int): Coupon {
        val coupon = Coupon(nextCouponId++, name, amount, now() + 30 * 86400L, useType = useType)
        couponsOf(uid).add(coupon)
        server.routes.filterIsInstance<OrderRoutes>().first()
            .push("use_freq_send_coupon", 0, "coupon_use_type_invite", mapOf("coupon_id" to coupon.id.toString()))
        return coupon
    }

    /** What an outside pay service reports once the passenger has paid for a package: its coupons go to the user. */
    fun markPackagePaid(id: Int) {
        val order = packageOrders[id]?.takeIf { !it.paid } ?: return
        order.paid = true
        packages.first { it.first == order.packageId }.third
            .forEach { (name, amount) -> couponsOf(order.uid).add(Coupon(nextCouponId++, name, amount, now() + 30 * 86400L)) }
    }

    override fun answer(path: String, params: Map<String, String>, user: StubServer.User?): MockResponse? {
        // A package's rules page, at the address its agreement_url names (the app joins it to the host without slashes).
        packages.firstOrNull { path == "/" + rulesPath(it) }?.let { return rulesPage(it) }
        val route = if (path.isEmpty()) "?${params["ct"]}.${params["ac"]}" else path
        if (route !in paths) return null
        if (user == null && route !in open) return server.fail(4001, "Please log in again")
        return reply(route, params, user)
    }

    private fun reply(route: String, params: Map<String, String>, user: StubServer.User?): MockResponse = when (route) {
        "/_ct/modify_nickname" -> params["nickname"].orEmpty().trim().let {
            if (it.isEmpty()) server.fail(4010, "Please enter a nickname") else { user!!.name = it; server.ok(null, "Saved") }
        }
        "/_ct/modify_avatar" -> server.ok(null, "Saved")
        "/_ct/modify_member_code" -> params["member_code"].orEmpty().let {
            if (user!!.memberCode.isNotEmpty()) server.fail(4011, "The user ID can no longer be changed")
            else if (it.isEmpty() || server.users.values.any { u -> u.memberCode == it }) server.fail(4012, "This user ID is taken")
            else { user.memberCode = it; server.ok(null, "Saved") }
        }
        "/_ct/reset_pwd" -> when {
            user!!.password != params["old_pwd"] -> server.fail(4013, "The old password is wrong")
            params["new_pwd"].orEmpty().length !in 6..16 -> server.fail(4010, "The password must have 6 to 16 characters")
            else -> { user.password = params["new_pwd"]!!; server.ok(null, "Password changed") }
        }
        "/_ct/check_email_exists" -> if (server.users.values.any { it.email == params["email"] })
            server.fail(4020, "This email is already bound") else server.ok(null)
        "/_ct/send_email_code" -> params["email"].orEmpty().let {
            if (!it.contains('@')) server.fail(4010, "Please enter a valid email")
            else { emailCodes[it] = (100000..999999).random().toString(); server.ok(null, "Verification code sent") }
        }
        "/user/bind_email" -> params["email"].orEmpty().let {
            if (emailCodes[it] == null || emailCodes[it] != params["email_verify_code"]) server.fail(4016, "Wrong verification code")
            else { emailCodes.remove(it); user!!.email = it; server.ok(null, "Email bound") }
        }
        "/_ct/modify_phone", "/_ct/edit_phone" -> changePhone(user!!, params)
        "/client/update_lang" -> { user!!.lang = params["lang"].orEmpty(); server.ok(mapOf("lang" to user.lang)) }
        "?user.get_logout_txt" -> server.ok(listOf(
            mapOf("title" to "Your data is removed", "content" to "Trips, coupons and wallet balance of this account are deleted."),
            mapOf("title" to "The phone number is freed", "content" to "The number can be registered again afterwards.")))
        "?user.apply_logout" -> server.routes.filterIsInstance<PayRoutes>().firstNotNullOfOrNull { it.unpaidOrder(user!!.uid) }
            ?.let { server.fail(4405, "Order $it is not paid yet; please pay it before deleting the account") }
            ?: server.ok(null, "Enter the code sent to your phone to delete the account")
        "/coupon/lists" -> couponList(user!!, params)
        "/coupon/exchange_by_code" -> redeem(user!!, params["code"].orEmpty().trim())
        "/coupon/get_usable_coupon_count" ->
            server.ok(mapOf("count" to usableCoupons(user!!.uid, params["type_id"]?.toIntOrNull() ?: 0).size))
        "/coupon/get_coupon_detail" -> couponsOf(user!!.uid).find { it.id.toString() == params["send_coupon_id"] }
            ?.let { server.ok(couponJson(it, now())) } ?: server.fail(4040, "This coupon no longer exists")
        "/user/get_member_card" -> server.ok(members[user!!.uid]?.let { memberCard(it.first, it.second) })
        "/member_card/active" -> {
            val card = memberCodes[params["code"].orEmpty().trim().uppercase()]
            if (card == null) server.fail(4030, "This code is not valid")
            else {
                val until = now() + card.days * 86400L
                members[user!!.uid] = card to until
                server.ok(memberCard(card, until), "Member card opened")
            }
        }
        "?coupon_package.lists" -> server.ok(mapOf("data" to packages.map(::packageOf), "next_page" to 0, "total_page" to 1))
        "?coupon_package.detail", "?coupon_package.get_package_sale_status" ->
            packages.firstOrNull { it.first.toString() == params["package_id"] }?.let { server.ok(packageOf(it)) }
                ?: server.fail(4040, "This package is no longer on sale")
        "?coupon_package.orders" -> boughtPackages(user!!, params)
        "?coupon_package.pay" -> packages.firstOrNull { it.first.toString() == params["package_id"] }?.let { buyPackage(user!!, it, params) }
            ?: server.fail(4040, "This package is no longer on sale")
        "/coupon_package/get_order_status" -> packageOrders[params["package_order_id"]?.toIntOrNull() ?: 0]?.takeIf { it.uid == user!!.uid }
            ?.let { if (it.paid) server.ok(mapOf("popup_msg" to "", "is_show_popup" to 0)) else server.fail(4406, "The package has not been paid yet") }
            ?: server.fail(4040, "This package order does not exist")
        "?wallet.index" -> walletOf(user!!.uid).let { wallet ->
            server.ok(mapOf("balance" to money(wallet.balance), "recharge_explain" to "Top-ups reach your wallet once they are paid.",
                "wallet_rule_url" to server.baseUrl + "h5/wallet_rules", "recharge_strategy" to rechargeAmounts.mapIndexed { i, amount ->
                    mapOf("id" to i + 1, "recharge_amount" to "$amount", "give_amount" to "0", "pay_amount" to money(amount.toDouble()),
                        "display_secondary" to "")
                }))
        }
        "?wallet.get_user_wallet_log" -> page(walletOf(user!!.uid).topUps, params) { e ->
            mapOf("recharge_amount" to money(e.amount), "type" to 1, "create_time" to e.time, "event_txt" to e.title,
                "recharge_amount_txt" to "+USD ${money(e.amount)}", "create_time_txt" to format(e.time, "MM-dd HH:mm"),
                "create_time_month" to format(e.time, "yyyy-MM"),
                "month_total_txt" to "USD ${money(monthTotal(walletOf(user.uid).topUps, e.time))}")
        }
        "?wallet.get_cost_log" -> page(walletOf(user!!.uid).costs, params) { e ->
            mapOf("order_id" to e.orderId, "create_time" to format(e.time, "yyyy-MM-dd HH:mm"), "actual_pay_amount" to money(e.amount),
                "end_address" to e.title, "actual_pay_amount_txt" to "-USD ${money(e.amount)}",
                "create_time_txt" to format(e.time, "MM-dd HH:mm"), "create_time_month" to format(e.time, "yyyy-MM"),
                "month_total_txt" to "USD ${money(monthTotal(walletOf(user.uid).costs, e.time))}", "is_delete" to "0")
        }
        "/v2/wallet/enpMemberInfo" -> companyMembers[user!!.uid]?.let {
            server.ok(mapOf("info" to mapOf("currency_code" to "USD", "total_amount" to it.quota, "used_amount" to it.used,
                "last_amount" to it.quota - it.used, "total_amount_txt" to "USD ${money(it.quota)}",
                "used_amount_txt" to "USD ${money(it.used)}", "last_amount_txt" to "USD ${money(it.quota - it.used)}")))
        } ?: server.fail(4050, "You are not a member of a company")
        "/v2/wallet/enpMemberExpendList" -> companyMembers[user!!.uid]?.let { member -> enpExpends(member, params) }
            ?: server.fail(4050, "You are not a member of a company")
        "/user/get_enp_info" -> companyMembers[user!!.uid]?.let {
            server.ok(mapOf("enp_name" to it.company, "discount_text" to "${it.company} pays your rides up to USD ${money(it.quota)}",
                "balance_text" to "USD ${money(it.quota - it.used)} left"))
        } ?: server.fail(4050, "You are not a member of a company")
        else -> server.fail(4004, "Not supported")
    }

    private fun changePhone(user: StubServer.User, params: Map<String, String>): MockResponse {
        val areaCode = params["phone_area_code"].orEmpty().replace("+", "")
        val phone = params["phone"].orEmpty()
        val account = areaCode + phone
        if (phone.isEmpty()) return server.fail(4010, "Please enter the phone number")
        if (server.users.containsKey(account)) return server.fail(4701, "This phone number is already registered")
        if (params["sms_verify_code"].isNullOrEmpty() || server.sentSmsCode(areaCode, phone) != params["sms_verify_code"])
            return server.fail(4016, "Wrong verification code")
        server.users.entries.removeIf { it.value.uid == user.uid }
        user.areaCode = areaCode
        user.phone = phone
        server.users[account] = user
        return server.ok(null, "Phone number changed")
    }

    /** filter "unused": coupons that can be used now; any other filter: used or expired ones. */
    private fun couponList(user: StubServer.User, params: Map<String, String>): MockResponse {
        val time = now()
        val mine = couponsOf(user.uid).filter { (it.status == 1 && it.expiredAt > time) == (params["filter"] == "unused") }
            .sortedBy { if (params["sort"] == "expired_at") it.expiredAt else -it.id.toLong() }
        // A type_id (the car type the inquiry chose) makes coupons whose rule excludes it unusable (-1).
        val typeId = params["type_id"]?.toIntOrNull() ?: 0
        return page(mine, params) { couponJson(it, time, typeId) }
    }

    private fun couponJson(c: Coupon, time: Long, typeId: Int = 0): Map<String, Any> {
        val cars = server.routes.filterIsInstance<OrderRoutes>().first().carTypes
        val usable = c.status == 1 && c.expiredAt > time
        return mapOf("id" to c.id, "name" to c.name, "type" to 2, "unit" to "$", "amount" to c.amount, "use_type" to c.useType,
            "status" to if (usable && !c.fits(typeId)) -1 else if (usable) 1 else if (c.status == 1) 3 else c.status,
            "status_text" to if (usable && !c.fits(typeId)) "Not valid for this car type" else if (usable) "Usable"
                else if (c.status == 2) "Used" else "Expired",
            "expired_at" to format(c.expiredAt, "yyyy-MM-dd"), "type_text" to "Cash coupon",
            "display_nearly_expired" to "Valid until ${format(c.expiredAt, "yyyy-MM-dd")}",
            "usable_car" to if (c.carTypes.isEmpty()) "All car types" else cars.filter { it.id in c.carTypes }.joinToString { it.name },
            "usable_car_type_ids" to c.carTypes.joinToString(","),
            "order_use_types" to "", "filter" to "normal", "points" to emptyList<Any>())
    }

    private fun redeem(user: StubServer.User, code: String): MockResponse {
        val (name, amount) = couponCodes[code.uppercase()] ?: return server.fail(4031, "This code is not valid")
        if (!redeemed.getOrPut(user.uid) { mutableSetOf() }.add(code.uppercase())) return server.fail(4032, "You have already redeemed this code")
        couponsOf(user.uid).add(Coupon(nextCouponId++, name, amount, now() + 30 * 86400L))
        return server.ok(null, "Coupon redeemed")
    }

    private fun memberCard(card: MemberCard, until: Long) = mapOf("id" to card.id, "card_id" to card.id, "name" to card.name,
        "bold_text" to card.name, "level" to card.level, "type" to "month", "type_text" to card.typeText, "status" to 1,
        "expired_time" to until, "display_expired_time" to "Valid until ${format(until, "yyyy-MM-dd")}",
        "surplus_free_count" to 0, "usable_car_type_name" to "All car types", "status_tip" to "")

    /** Packages on sale: id, name and the coupons (name, amount) inside, with their price. */
    private val packages = listOf(Triple(1, "Commuter pack", listOf("Ride coupon" to "3", "Ride coupon" to "3")))

    private fun packageOf(p: Triple<Int, String, List<Pair<String, String>>>): Map<String, Any?> {
        val value = p.third.sumOf { it.second.toDouble() }
        val start = now() - 86400L
        return mapOf("id" to p.first, "name" to p.second, "name_show" to p.second, "package_no" to "P${p.first}",
            "coupon_num" to p.third.size, "num_show" to "${p.third.size} coupons", "currency_code" to "USD",
            "coupons" to p.third.mapIndexed { i, (name, amount) ->
                mapOf("id" to p.first * 100 + i, "name" to name, "amount" to amount, "amount_txt" to "USD $amount", "unit" to "$",
                    "type" to 2, "type_text" to "Cash coupon", "coupon_num" to 1, "currency_code" to "USD", "valid_days" to 30,
                    "city_id" to "", "city_id_txt" to "All cities", "limit_amount" to "0", "order_use_types" to "",
                    "order_use_types_txt" to "", "type_ids" to "", "usable_car" to "All car types",
                    "expire_time_txt" to "30 days", "limit_times" to "1")
            },
            "begin_time" to start, "end_time" to start + 30 * 86400L, "create_time" to start, "inventory" to 100,
            "current_inventory" to 100, "limit_days" to 30, "limit_num" to 1, "max_discount" to money(value),
            "max_discount_txt" to "USD ${money(value)}", "original_amount" to money(value), "original_amount_txt" to "USD ${money(value)}",
            "sell_amount" to money(value * 0.8), "sell_status" to 1, "status" to 2, "status_show" to "On sale",
            "buy_show" to "Buy now", "agreement_url" to rulesPath(p), "backgroundType" to 0)
    }

    private fun rulesPath(p: Triple<Int, String, List<Pair<String, String>>>) = "coupon_package_rules_${p.first}"

    /** The package's rules: what it holds, how long its coupons last and how many a user may buy, from its own data. */
    private fun rulesPage(p: Triple<Int, String, List<Pair<String, String>>>): MockResponse {
        val data = packageOf(p)
        val coupons = p.third.joinToString("") { (name, amount) -> "<li>$name, USD $amount, valid 30 days from buying</li>" }
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><head><title>${p.second} rules</title></head>" +
            "<body><h1>${p.second}</h1><p>USD ${data["sell_amount"]} for coupons worth USD ${data["original_amount"]}:</p><ul>$coupons</ul>" +
            "<p>Each user may buy it ${data["limit_num"]} time(s) within ${data["limit_days"]} days.</p></body></html>")
    }

    /** The user's paid package orders, newest first, in the shape of CouponRecordBean (order_status 10: paid). */
    private fun boughtPackages(user: StubServer.User, params: Map<String, String>): MockResponse {
        val mine = packageOrders.values.filter { it.uid == user.uid && it.paid }.sortedByDescending { it.id }
        return page(mine, params) { o ->
            val p = packages.first { it.first == o.packageId }
            val amount = packageOf(p)["sell_amount"]
            mapOf("id" to o.id, "order_no" to "CP${o.id}", "uid" to o.uid, "package_id" to p.first, "package_name" to p.second,
                "package_no" to "P${p.first}", "amount" to amount, "amount_txt" to "USD $amount", "currency_code" to "USD",
                "pay_type" to o.payType, "create_time" to o.time, "month" to format(o.time, "yyyy-MM"),
                "time_txt" to format(o.time, "yyyy-MM-dd HH:mm"), "order_status" to 10, "order_status_txt" to "Paid")
        }
    }

    /** A package order left unpaid, with what its outside pay path (pay_type is the pay type's number) opens. */
    private fun buyPackage(user: StubServer.User, p: Triple<Int, String, List<Pair<String, String>>>, params: Map<String, String>): MockResponse {
        val order = PackageOrder(synchronized(this) { nextPackageOrderId++ }, user.uid, p.first, params["pay_type"]?.toIntOrNull() ?: 0).also { packageOrders[it.id] = it }
        val amount = packageOf(p)["sell_amount"] as String
        val trx = "C${order.id}"
        return when (params["pay_type"]) {
            "5" -> server.ok(mapOf("package_order_id" to order.id, "abapay_data" to mapOf("deeplink" to "", "app_store" to "",
                "play_store" to "", "qr_string" to "ABA-$trx-$amount")))
            "8" -> server.ok(mapOf("package_order_id" to order.id, "cmcbpay_data" to mapOf("gateway_url" to server.baseUrl + "pay/cmcb",
                "referer" to server.baseUrl, "pay_data" to mapOf("amount" to amount, "currency" to "USD",
                    "hash" to "%08x".format((trx + amount).hashCode()), "trxId" to trx, "merchantId" to "M100"))))
            "13" -> server.ok(mapOf("package_order_id" to order.id, "visa_data" to "${server.baseUrl}pay/card?trxId=$trx&card_id=${params["card_id"]}"))
            else -> server.fail(4502, "This pay type is not available")
        }
    }

    private fun enpExpends(member: CompanyMember, params: Map<String, String>): MockResponse {
        val months = member.rides.groupBy { format(it.time, "yyyy-MM") }.entries.toList()
        val page = params["page"]?.toIntOrNull() ?: 1
        val size = params["page_size"]?.toIntOrNull() ?: 10
        val slice = months.drop((page - 1) * size).take(size)
        return server.ok(mapOf("next_page" to if (page * size < months.size) page + 1 else 0, "lists" to slice.map { (month, rides) ->
            mapOf("month" to month, "currency_code" to "USD", "total" to rides.sumOf { it.amount }, "type" to 0,
                "lists" to rides.map {
                    mapOf("actual_pay_amount" to it.amount, "create_time" to format(it.time, "MM-dd HH:mm"), "use_type" to it.title,
                        "order_id" to it.orderId, "currency_code" to "USD", "type" to 1)
                })
        }))
    }

    private fun <T> page(items: List<T>, params: Map<String, String>, row: (T) -> Map<String, Any?>): MockResponse {
        val page = params["page"]?.toIntOrNull() ?: 1
        val size = params["page_size"]?.toIntOrNull() ?: 10
        val slice = items.drop((page - 1) * size).take(size)
        val pages = (items.size + size - 1) / size
        return server.ok(mapOf("data" to slice.map(row), "next_page" to if (page < pages) page + 1 else 0, "total_page" to pages))
    }

    private fun monthTotal(entries: List<WalletEntry>, time: Long) =
        entries.filter { format(it.time, "yyyy-MM") == format(time, "yyyy-MM") }.sumOf { it.amount }

    companion object {
        private val paths = setOf("/_ct/modify_nickname", "/_ct/modify_avatar", "/_ct/modify_member_code", "/_ct/reset_pwd",
            "/_ct/check_email_exists", "/_ct/send_email_code", "/user/bind_email", "/_ct/modify_phone", "/_ct/edit_phone",
            "/client/update_lang", "?user.get_logout_txt", "?user.apply_logout", "/coupon/lists",
            "/coupon/exchange_by_code", "/coupon/get_coupon_detail", "/coupon/get_usable_coupon_count", "?coupon_package.pay",
            "/coupon_package/get_order_status", "/user/get_member_card", "/member_card/active",
            "?coupon_package.lists", "?coupon_package.detail", "?coupon_package.get_package_sale_status", "?coupon_package.orders",
            "?wallet.index", "?wallet.get_user_wallet_log", "?wallet.get_cost_log", "/v2/wallet/enpMemberInfo",
            "/v2/wallet/enpMemberExpendList", "/user/get_enp_info")

        /** Paths answered without a session. */
        private val open = setOf("?coupon_package.lists", "?coupon_package.detail")

        fun now() = System.currentTimeMillis() / 1000

        fun money(amount: Double) = String.format("%.2f", amount)

        fun format(seconds: Long, pattern: String): String =
            DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(seconds))
    }
}
