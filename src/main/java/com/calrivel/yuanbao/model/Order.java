/*
 * Carries one order record parsed from JSON: an id, a title, amounts, time strings, type and group
 * codes, and a related id and name. getJSONObject fills the fields from one object, and the rest
 * of the class is plain getters and setters. Every value except status is kept as a string, so
 * callers must parse amounts or times before doing arithmetic on them.
 */
package com.calrivel.yuanbao.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {

	private String id;
	private String title;
	/**
	 * This and the other amount fields are text. getString turns a JSON number into its string
	 * form, so 1200 is stored as "1200".
	 */
	private String price;
	private String first;//首期
	private String monpay;//月供
	private String divide;
	private String addtime;
	/**
	 * The only numeric field. It is read with getInt, so a non-numeric status stops parsing at
	 * that key.
	 */
	private int status;
	private String type;
	private String type2;
	private String paytime;
	private String pro_group;
	private String repayment_time;//还款时间
	private String cid;
	private String pay_num;//申请金额
	private String fkr_id;//粉丝id
	private String fkname;//昵称
	private String desc;//品质详情
	private String ll;//月均利率
	
	/**
	 * Reads the keys in field order. A missing or unconvertible key throws a JSONException, which
	 * is caught and logged. Fields before that key are updated, and that field and the ones after
	 * it keep their old values. For example, with no "status" key, id through addtime are set
	 * while status stays 0 on a new Order. Only JSONException is caught, so a null json throws a
	 * NullPointerException to the caller; Mobile instead catches every exception.
	 */
	public void getJSONObject(JSONObject json) {

		try {
			id = json.getString("id");
			title = json.getString("title");
			price = json.getString("price");
			first = json.getString("first");
			monpay = json.getString("monpay");
			divide = json.getString("divide");
			addtime = json.getString("addtime");
			status = json.getInt("status");
			type = json.getString("type");
			type2 = json.getString("type2");
			paytime = json.getString("paytime");
			pro_group = json.getString("pro_group");
			repayment_time = json.getString("repayment_time");
			cid = json.getString("cid");
			pay_num = json.getString("pay_num");
			fkr_id = json.getString("fkr_id");
			fkname = json.getString("fkname");
			desc = json.getString("desc");
			ll = json.getString("ll");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getMonpay() {
		return monpay;
	}

	public void setMonpay(String monpay) {
		this.monpay = monpay;
	}

	public String getDivide() {
		return divide;
	}

	public void setDivide(String divide) {
		this.divide = divide;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType2() {
		return type2;
	}

	public void setType2(String type2) {
		this.type2 = type2;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getPro_group() {
		return pro_group;
	}

	public void setPro_group(String pro_group) {
		this.pro_group = pro_group;
	}

	public String getRepayment_time() {
		return repayment_time;
	}

	public void setRepayment_time(String repayment_time) {
		this.repayment_time = repayment_time;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPay_num() {
		return pay_num;
	}

	public void setPay_num(String pay_num) {
		this.pay_num = pay_num;
	}

	public String getFkr_id() {
		return fkr_id;
	}

	public void setFkr_id(String fkr_id) {
		this.fkr_id = fkr_id;
	}

	public String getFkname() {
		return fkname;
	}

	public void setFkname(String fkname) {
		this.fkname = fkname;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLl() {
		return ll;
	}

	public void setLl(String ll) {
		this.ll = ll;
	}
	
}
