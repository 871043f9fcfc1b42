/*
 * Carries one business record as a mutable bean: a default constructor, one getter and setter per
 * field, and no validation, copying or derived values, so each setter stores exactly what it is
 * given, null included. Apart from the int id and the boolean own-business flag, every value is
 * kept as a String, including ones that look numeric such as views and phone numbers, so callers
 * must parse them. Fields have package access, so classes in this package can read and write them
 * without the accessors.
 */
package com.priderio.infotech.theworldfederation.model;

public class Business {
	/**
	 * Defaults to 0 until setId is called, and is a separate field from the String biz_id.
	 */
	int id;
	String biz_id,biz_member_id,biz_cat_id;
	String biz_logo, biz_title, biz_summary, biz_long_description, biz_street_address;
	String biz_email,biz_city,biz_state,biz_country,biz_zipcode;
	/**
	 * Each phone and fax number is held apart from its matching _code field, so anything that
	 * needs both has to read two getters.
	 */
	String biz_phone1_code,biz_phone1,biz_phone2_code,biz_phone2;
	String biz_fax_code,biz_fax;
	String biz_views,biz_tags;
	String member_name;
	/**
	 * Defaults to false; the accessors follow the JavaBeans boolean pattern, so they are named
	 * isOwnBusiness and setOwnBusiness rather than getIsOwnBusiness.
	 */
	boolean isOwnBusiness;
	/**
	 * Held as Strings like the other values, with no format enforced here.
	 */
	String biz_reviews;
	String biz_sponsored;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBiz_id() {
		return biz_id;
	}
	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}
	public String getBiz_member_id() {
		return biz_member_id;
	}
	public void setBiz_member_id(String biz_member_id) {
		this.biz_member_id = biz_member_id;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getBiz_cat_id() {
		return biz_cat_id;
	}
	public void setBiz_cat_id(String biz_cat_id) {
		this.biz_cat_id = biz_cat_id;
	}
	public String getBiz_logo() {
		return biz_logo;
	}
	public void setBiz_logo(String biz_logo) {
		this.biz_logo = biz_logo;
	}
	public String getBiz_title() {
		return biz_title;
	}
	public void setBiz_title(String biz_title) {
		this.biz_title = biz_title;
	}
	public String getBiz_summary() {
		return biz_summary;
	}
	public void setBiz_summary(String biz_summary) {
		this.biz_summary = biz_summary;
	}
	public String getBiz_long_description() {
		return biz_long_description;
	}
	public void setBiz_long_description(String biz_long_description) {
		this.biz_long_description = biz_long_description;
	}
	public String getBiz_street_address() {
		return biz_street_address;
	}
	public void setBiz_street_address(String biz_street_address) {
		this.biz_street_address = biz_street_address;
	}
	public String getBiz_email() {
		return biz_email;
	}
	public void setBiz_email(String biz_email) {
		this.biz_email = biz_email;
	}
	public String getBiz_city() {
		return biz_city;
	}
	public void setBiz_city(String biz_city) {
		this.biz_city = biz_city;
	}
	public String getBiz_state() {
		return biz_state;
	}
	public void setBiz_state(String biz_state) {
		this.biz_state = biz_state;
	}
	public String getBiz_country() {
		return biz_country;
	}
	public void setBiz_country(String biz_country) {
		this.biz_country = biz_country;
	}
	public String getBiz_zipcode() {
		return biz_zipcode;
	}
	public void setBiz_zipcode(String biz_zipcode) {
		this.biz_zipcode = biz_zipcode;
	}
	public String getBiz_phone1_code() {
		return biz_phone1_code;
	}
	public void setBiz_phone1_code(String biz_phone1_code) {
		this.biz_phone1_code = biz_phone1_code;
	}
	public String getBiz_phone2_code() {
		return biz_phone2_code;
	}
	public void setBiz_phone2_code(String biz_phone2_code) {
		this.biz_phone2_code = biz_phone2_code;
	}
	public String getBiz_phone1() {
		return biz_phone1;
	}
	public void setBiz_phone1(String biz_phone1) {
		this.biz_phone1 = biz_phone1;
	}
	public String getBiz_phone2() {
		return biz_phone2;
	}
	public void setBiz_phone2(String biz_phone2) {
		this.biz_phone2 = biz_phone2;
	}
	public String getBiz_fax_code() {
		return biz_fax_code;
	}
	public void setBiz_fax_code(String biz_fax_code) {
		this.biz_fax_code = biz_fax_code;
	}
	public String getBiz_fax() {
		return biz_fax;
	}
	public void setBiz_fax(String biz_fax) {
		this.biz_fax = biz_fax;
	}
	public String getBiz_views() {
		return biz_views;
	}
	public void setBiz_views(String biz_views) {
		this.biz_views = biz_views;
	}
	public String getBiz_tags() {
		return biz_tags;
	}
	public void setBiz_tags(String biz_tags) {
		this.biz_tags = biz_tags;
	}
	public boolean isOwnBusiness() {
		return isOwnBusiness;
	}
	/**
	 * The parameter shadows the field, hence the explicit this.
	 */
	public void setOwnBusiness(boolean isOwnBusiness) {
		this.isOwnBusiness = isOwnBusiness;
	}
	public String getBiz_reviews() {
		return biz_reviews;
	}
	public void setBiz_reviews(String biz_reviews) {
		this.biz_reviews = biz_reviews;
	}
	public String getBiz_sponsored() {
		return biz_sponsored;
	}
	/**
	 * Like every setter here, stores the reference as given, with no trimming or null check.
	 */
	public void setBiz_sponsored(String biz_sponsored) {
		this.biz_sponsored = biz_sponsored;
	}
}
