/*
 * Holds one set of app-wide settings read from JSON: numeric limits and fees, contact strings,
 * sharing text and links, notices and other display values, plus three device fields.
 * getJSONObject fills most fields from one JSON object, and getPhoneTypeJSONObject fills only
 * phone_type, deviceId and os, so neither overwrites what the other set. MobileConfig keeps one
 * static Mobile and replaces it only with a non-null one. The other members are plain getters and
 * setters, except getXieyi, which turns the stored HTML into text on each call.
 */
package com.calrivel.yuanbao.model;

import android.text.Html;

import java.util.List;

import org.json.JSONObject;

/**
 * Every field starts at Java's default (0, 0.0 or null) except xieyi, so a Mobile that was never
 * filled returns those defaults instead of failing.
 */
public class Mobile {
	private String id;
	private int tx_remain;
	private int tx_interval;
	private double tx_fee;
	private String kf_phone;
	private String kf_qq;
	private String kf_weixin;
	private int pop_money;
	private String share_content;
	private String share_pic;
	private String share_url;
	private String baoquan_hint;
	private String site_id;
	private double bb_fee;
	private double fq_fee;
	private int tx_start;
	private int tx_end;
	private int fq_min;
	private int fq_month;
	private String wx_appid;
	private String wx_appsecret;
	private String record_hint;
	private String share_url_user;
	private String announce;
	private String notice_info;
	private String show_notice;
	/**
	 * Starts as an empty string, not null, so getXieyi has text to convert before any JSON has
	 * been read.
	 */
	private String xieyi = "";
	private String style;
	/**
	 * These four values are stored as received. Nothing here makes min, now and max ordered or
	 * step positive, so callers must not assume it.
	 */
	private int min;// 金额最小
	private int max;// 最大
	private int step;// 递增金额
	private int now;// 当前
	private int interest;// 当前利息
	private int intereststep;// 当前利息步长
	private int interestmin;// 当前利息最小
	private int interestnow;// 当前利息当前
	private String image_url;
	private String to_url;
	private String phone_type;
	private String deviceId;
	private String os;
	/**
	 * Neither JSON method fills this list; only setBannerUrl sets it.
	 */
	private List<String> bannerUrl;

	/**
	 * Despite the get prefix, this writes. It copies phone_type, deviceId and os in that order,
	 * and a missing key throws inside the try. The catch logs the error, so earlier fields keep
	 * their new values and later ones keep their old values. For example, a JSON with phone_type
	 * but no deviceId updates phone_type only. No exception reaches the caller.
	 */
	public void getPhoneTypeJSONObject(JSONObject json) {
		try {
			phone_type = json.getString("phone_type");
			deviceId = json.getString("deviceId");
			os = json.getString("os");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPhone_type() {
		return phone_type;
	}

	public void setPhone_type(String phone_type) {
		this.phone_type = phone_type;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getBannerUrl.
	 */
	public void setBannerUrl(List<String> bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	
	public List<String> getBannerUrl() {
		return bannerUrl;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getOs() {
		return os;
	}
	
	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * Fills the settings key by key in field order. Each getString, getInt or getDouble throws
	 * when its key is missing or cannot be converted. The catch logs the error and returns
	 * normally, so the object is left half updated. For example, if the response lacks "fq_fee",
	 * id through bb_fee take new values while fq_fee and every field after it keep their old ones.
	 * The printed stack trace is the only sign of this.
	 */
	public void getJSONObject(JSONObject json) {

		try {
			// The platform's org.json getString turns non-string values into their string form, so
			// a numeric id such as 7 is stored as "7".
			id = json.getString("id");
			// getInt also accepts numeric strings and truncates fractions, so "3" or 3.9 both give
			// 3.
			tx_remain = json.getInt("tx_remain");
			tx_interval = json.getInt("tx_interval");
			tx_fee = json.getDouble("tx_fee");
			kf_phone = json.getString("kf_phone");
			kf_qq = json.getString("kf_qq");
			kf_weixin = json.getString("kf_weixin");
			pop_money = json.getInt("pop_money");
			share_content = json.getString("share_content");
			share_pic = json.getString("share_pic");
			share_url = json.getString("share_url");
			baoquan_hint = json.getString("baoquan_hint");
			site_id = json.getString("site_id");
			bb_fee = json.getDouble("bb_fee");
			fq_fee = json.getDouble("fq_fee");
			tx_start = json.getInt("tx_start");
			tx_end = json.getInt("tx_end");
			fq_min = json.getInt("fq_min");
			fq_month = json.getInt("fq_month");
			wx_appid = json.getString("wx_appid");
			wx_appsecret = json.getString("wx_appsecret");
			record_hint = json.getString("record_hint");
			share_url_user = json.getString("share_url_user");
			announce = json.getString("announce");
			notice_info = json.getString("notice_info");
			show_notice = json.getString("show_notice");
			style = json.getString("style");
			min = json.getInt("min");
			max = json.getInt("max");
			step = json.getInt("step");
			now = json.getInt("now");
			interest = json.getInt("interest");
			intereststep = json.getInt("intereststep");
			interestmin = json.getInt("interestmin");
			interestnow = json.getInt("interestnow");
			image_url = json.getString("image_url");
			to_url = json
					.getString("to_url");
			// Read last, so any earlier failure leaves xieyi as it was.
			xieyi = json.getString("xieyi");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses xieyi as HTML on every call and returns the text with tags removed and entities
	 * decoded. For example, "A &amp; B" comes back as "A & B", and paragraph tags can add line
	 * breaks. No getter returns the raw HTML.
	 */
	public String getXieyi() {
		return String.valueOf(Html.fromHtml(xieyi));
	}

	/**
	 * Stores raw HTML; conversion happens only when getXieyi is called.
	 */
	public void setXieyi(String xieyi) {
		this.xieyi = xieyi;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTx_remain() {
		return tx_remain;
	}

	public void setTx_remain(int tx_remain) {
		this.tx_remain = tx_remain;
	}

	public int getTx_interval() {
		return tx_interval;
	}

	public void setTx_interval(int tx_interval) {
		this.tx_interval = tx_interval;
	}

	public double getTx_fee() {
		return tx_fee;
	}

	public void setTx_fee(double tx_fee) {
		this.tx_fee = tx_fee;
	}

	public String getKf_phone() {
		return kf_phone;
	}

	public void setKf_phone(String kf_phone) {
		this.kf_phone = kf_phone;
	}

	public String getKf_qq() {
		return kf_qq;
	}

	public void setKf_qq(String kf_qq) {
		this.kf_qq = kf_qq;
	}

	public String getKf_weixin() {
		return kf_weixin;
	}

	public void setKf_weixin(String kf_weixin) {
		this.kf_weixin = kf_weixin;
	}

	public int getPop_money() {
		return pop_money;
	}

	public void setPop_money(int pop_money) {
		this.pop_money = pop_money;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getShare_pic() {
		return share_pic;
	}

	public void setShare_pic(String share_pic) {
		this.share_pic = share_pic;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getBaoquan_hint() {
		return baoquan_hint;
	}

	public void setBaoquan_hint(String baoquan_hint) {
		this.baoquan_hint = baoquan_hint;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public double getBb_fee() {
		return bb_fee;
	}

	public void setBb_fee(double bb_fee) {
		this.bb_fee = bb_fee;
	}

	public double getFq_fee() {
		return fq_fee;
	}

	public void setFq_fee(double fq_fee) {
		this.fq_fee = fq_fee;
	}

	public int getTx_start() {
		return tx_start;
	}

	public void setTx_start(int tx_start) {
		this.tx_start = tx_start;
	}

	public int getTx_end() {
		return tx_end;
	}

	public void setTx_end(int tx_end) {
		this.tx_end = tx_end;
	}

	public int getFq_min() {
		return fq_min;
	}

	public void setFq_min(int fq_min) {
		this.fq_min = fq_min;
	}

	public int getFq_month() {
		return fq_month;
	}

	public void setFq_month(int fq_month) {
		this.fq_month = fq_month;
	}

	public String getWx_appid() {
		return wx_appid;
	}

	public void setWx_appid(String wx_appid) {
		this.wx_appid = wx_appid;
	}

	public String getWx_appsecret() {
		return wx_appsecret;
	}

	public void setWx_appsecret(String wx_appsecret) {
		this.wx_appsecret = wx_appsecret;
	}

	public String getRecord_hint() {
		return record_hint;
	}

	public void setRecord_hint(String record_hint) {
		this.record_hint = record_hint;
	}

	public String getShare_url_user() {
		return share_url_user;
	}

	public void setShare_url_user(String share_url_user) {
		this.share_url_user = share_url_user;
	}

	public String getAnnounce() {
		return announce;
	}

	public void setAnnounce(String announce) {
		this.announce = announce;
	}

	public String getNotice_info() {
		return notice_info;
	}

	public void setNotice_info(String notice_info) {
		this.notice_info = notice_info;
	}

	public String getShow_notice() {
		return show_notice;
	}

	public void setShow_notice(String show_notice) {
		this.show_notice = show_notice;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getNow() {
		return now;
	}

	public void setNow(int now) {
		this.now = now;
	}

	public int getInterest() {
		return interest;
	}

	public void setInterest(int interest) {
		this.interest = interest;
	}

	public int getIntereststep() {
		return intereststep;
	}

	public void setIntereststep(int intereststep) {
		this.intereststep = intereststep;
	}

	public int getInterestmin() {
		return interestmin;
	}

	public void setInterestmin(int interestmin) {
		this.interestmin = interestmin;
	}

	public int getInterestnow() {
		return interestnow;
	}

	public void setInterestnow(int interestnow) {
		this.interestnow = interestnow;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getTo_url() {
		return to_url;
	}

	public void setTo_url(String to_url) {
		this.to_url = to_url;
	}

}
