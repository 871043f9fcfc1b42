/*
 * Holds one enquiry as a mutable bean with a getter and setter per field and no checks, so values
 * are stored and returned exactly as given. Every field but the int id is a String, and date_time
 * is text, so any ordering or formatting by time needs parsing elsewhere.
 */
package com.priderio.infotech.theworldfederation.model;

public class Enquiry {
	int id;
	/**
	 * biz_title sits beside enq_biz_id, so a title can be shown without looking the business up;
	 * nothing here keeps the two in step.
	 */
	String enq_id,enq_biz_id, biz_title, enq_member_id, enq_name;
	String enq_email, enq_mobile_no, enq_text, date_time;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEnq_id() {
		return enq_id;
	}
	public void setEnq_id(String enq_id) {
		this.enq_id = enq_id;
	}
	public String getEnq_biz_id() {
		return enq_biz_id;
	}
	public void setEnq_biz_id(String enq_biz_id) {
		this.enq_biz_id = enq_biz_id;
	}
	public String getBiz_title() {
		return biz_title;
	}
	public void setBiz_title(String biz_title) {
		this.biz_title = biz_title;
	}
	public String getEnq_member_id() {
		return enq_member_id;
	}
	public void setEnq_member_id(String enq_member_id) {
		this.enq_member_id = enq_member_id;
	}
	public String getEnq_name() {
		return enq_name;
	}
	public void setEnq_name(String enq_name) {
		this.enq_name = enq_name;
	}
	public String getEnq_email() {
		return enq_email;
	}
	public void setEnq_email(String enq_email) {
		this.enq_email = enq_email;
	}
	public String getEnq_mobile_no() {
		return enq_mobile_no;
	}
	public void setEnq_mobile_no(String enq_mobile_no) {
		this.enq_mobile_no = enq_mobile_no;
	}
	public String getEnq_text() {
		return enq_text;
	}
	public void setEnq_text(String enq_text) {
		this.enq_text = enq_text;
	}
	public String getDate_time() {
		return date_time;
	}
	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}
}
