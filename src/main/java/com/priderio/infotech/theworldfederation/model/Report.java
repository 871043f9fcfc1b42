package com.priderio.infotech.theworldfederation.model;

/**
 * Data holder for one report row: an analytical row (views and reviews of a business in a year and
 * month) or a competitive row (views, reviews or enquiries of a business in its category). Counts
 * are kept as text, so charting them needs parsing first.
 */
public class Report {
	int id;
	String biz_id,biz_title,biz_cat_id;
	/**
	 * The counts stay null until set. ChartDataAdapter parses views and reviews with
	 * Integer.valueOf, which throws on null or on non-numeric text.
	 */
	String views,reviews,enqs;
	/**
	 * month holds "1" to "12"; ChartDataAdapter maps it to array index month - 1.
	 */
	String year,month;
	
	public void setId(int id) {
		this.id = id;
	}
	public String getBiz_id() {
		return biz_id;
	}
	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}
	public String getBiz_title() {
		return biz_title;
	}
	public void setBiz_title(String biz_title) {
		this.biz_title = biz_title;
	}
	public String getBiz_cat_id() {
		return biz_cat_id;
	}
	public void setBiz_cat_id(String biz_cat_id) {
		this.biz_cat_id = biz_cat_id;
	}
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}
	public String getReviews() {
		return reviews;
	}
	public void setReviews(String reviews) {
		this.reviews = reviews;
	}
	public String getEnqs() {
		return enqs;
	}
	public void setEnqs(String enqs) {
		this.enqs = enqs;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
}
