/*
 * Holds one review as a mutable bean whose accessors store and return values unchanged, with no
 * validation. All fields but the int id are Strings, including rev_rating and review_date.
 */
package com.priderio.infotech.theworldfederation.model;

public class Reviews {
	int id;
	/**
	 * rev_rating is text, so averaging or range checks need it parsed first; nothing here limits
	 * its values.
	 */
	String rev_id,rev_biz_id,rev_by_member_id,rev_rating;
	/**
	 * member_name is stored with the review alongside rev_by_member_id, and the two are not
	 * checked against each other.
	 */
	String rev_title,rev_text,member_name;
	String review_date;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRev_id() {
		return rev_id;
	}
	public void setRev_id(String rev_id) {
		this.rev_id = rev_id;
	}
	public String getRev_biz_id() {
		return rev_biz_id;
	}
	public void setRev_biz_id(String rev_biz_id) {
		this.rev_biz_id = rev_biz_id;
	}
	public String getRev_by_member_id() {
		return rev_by_member_id;
	}
	public void setRev_by_member_id(String rev_by_member_id) {
		this.rev_by_member_id = rev_by_member_id;
	}
	public String getRev_rating() {
		return rev_rating;
	}
	public void setRev_rating(String rev_rating) {
		this.rev_rating = rev_rating;
	}
	public String getRev_title() {
		return rev_title;
	}
	public void setRev_title(String rev_title) {
		this.rev_title = rev_title;
	}
	public String getRev_text() {
		return rev_text;
	}
	public void setRev_text(String rev_text) {
		this.rev_text = rev_text;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getReview_date() {
		return review_date;
	}
	public void setReview_date(String review_date) {
		this.review_date = review_date;
	}
}
