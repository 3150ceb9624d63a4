/*
 * Room entity holding the signed-in user's session details, copied from a UserBean. saveAccount
 * calls deleteAll before inserting the new row, and getAccountCache reads back through the same
 * DAO. The static helpers and save() each reach the database through AwesomeDataBase.getInstance
 * with the context from UIUtil.
 */
package com.zennorel.passenger.common;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.zennorel.core.util.UIUtil;
import com.zennorel.passenger.common.database.AwesomeDataBase;

@Entity
public class Account {

	@ColumnInfo
	private String code;

	/**
	 * Primary key, which must be non-null; the copy constructor fills it from UserBean.name.
	 */
	@NonNull
	@PrimaryKey
	@ColumnInfo
	private String account;

	@ColumnInfo
	private String phone;

	@ColumnInfo
	private String token;

	@ColumnInfo
	private String socket;

	@ColumnInfo
	private String port;

	@ColumnInfo
	private String uid;

	@ColumnInfo
	private String avatar;

	@ColumnInfo
	private String memberCode;

	@ColumnInfo
	private String lang;

	@ColumnInfo
	public String upload_url;

	@ColumnInfo
	public String level_icon;

	@ColumnInfo
	public String level_name;

	@Ignore
	public int is_enp_member;

	@Ignore
	public int popup_id;

	public Account(@NonNull String account) {
		this.account = account;
	}

	@Ignore
	public Account(UserBean user) {
		// A null user leaves every field unset, including the non-null key; saveAccount checks for
		// null before calling this. A non-null user must carry a SocketBean, because getSocket()
		// is dereferenced for socket and port.
		if (user != null) {
			this.code = user.phone_area_code;
			this.account = user.name;
			this.phone = user.phone;
			this.token = user._token;
			this.socket = user.getSocket().getSocket();
			this.port = user.getSocket().getPort();
			this.uid = user.uid;
			this.avatar = user.avatar;
			this.memberCode = user.member_code;
			this.lang = user.lang;
			upload_url = user.upload_url;
			level_icon = user.level_icon;
			level_name = user.level_name;
			popup_id = user.popup_id;
			is_enp_member = user.is_enp_member;
		}
	}

	/**
	 * These static helpers open the database through UIUtil.INSTANCE.getContext(); whether they may run on the main
	 * thread depends on the database setup.
	 */
	public static void clearDiskCache() {
		AwesomeDataBase.getInstance(UIUtil.INSTANCE.getContext()).getAccountDao().deleteAll();
	}

	public static Account getAccountCache() {
		return AwesomeDataBase.getInstance(UIUtil.INSTANCE.getContext()).getAccountDao().getAccount();
	}

	public static Account saveAccount(UserBean user) {

		if (user != null) {
			// Clearing first means the insert replaces whatever account was cached before, even
			// one with a different primary key.
			clearDiskCache();
			Account account = new Account(user);
			AwesomeDataBase.getInstance(UIUtil.INSTANCE.getContext()).getAccountDao().insert(account);
			return account;
		}
		return null;
	}

	public String getAccount() {
		return account;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCode() {
		return code;
	}

	public String getLang() {
		return lang;
	}

	public String getMemberCode() {
		return memberCode;
	}

	public String getPhone() {
		return phone;
	}

	public String getPort() {
		return port;
	}

	public String getSocket() {
		return socket;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Inserts this object without clearing first, unlike saveAccount.
	 */
	public long save() {
		return AwesomeDataBase.getInstance(UIUtil.INSTANCE.getContext()).getAccountDao().insert(this);
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setSocket(String socket) {
		this.socket = socket;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "Account{" +
			   "account='" + account + '\'' +
			   ", phone='" + phone + '\'' +
			   ", code='" + code + '\'' +
			   ", token='" + token + '\'' +
			   ", socket='" + socket + '\'' +
			   ", port='" + port + '\'' +
			   ", uid='" + uid + '\'' +
			   ", avatar='" + avatar + '\'' +
			   ", memberCode='" + memberCode + '\'' +
			   ", lang='" + lang + '\'' +
			   ", upload_url='" + upload_url + '\'' +
			   ", level_icon='" + level_icon + '\'' +
			   ", level_name='" + level_name + '\'' + '}';
	}
}
