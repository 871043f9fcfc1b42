/*
 * Holds one sponsor package as a mutable bean with plain accessors and no validation.
 * TWFGlobalVariable keeps a list of these and one instance created with the default constructor,
 * whose String fields all start null and whose id starts at 0 until the setters run.
 */
package com.priderio.infotech.theworldfederation.model;

public class SponsorPackage {
	int id;
	String package_id;
	String package_name;
	/**
	 * Duration, credits and price are Strings, so arithmetic on them needs parsing, and a
	 * malformed value only shows up at that point.
	 */
	String package_duration;
	String package_credits;	
	String package_price;
	String package_description;
	String package_type, package_adpos_id;
	String DOC;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPackage_id() {
		return package_id;
	}
	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public String getPackage_duration() {
		return package_duration;
	}
	public void setPackage_duration(String package_duration) {
		this.package_duration = package_duration;
	}
	public String getPackage_credits() {
		return package_credits;
	}
	public void setPackage_credits(String package_credits) {
		this.package_credits = package_credits;
	}
	public String getPackage_price() {
		return package_price;
	}
	public void setPackage_price(String package_price) {
		this.package_price = package_price;
	}
	public String getPackage_description() {
		return package_description;
	}
	public void setPackage_description(String package_description) {
		this.package_description = package_description;
	}
	public String getPackage_type() {
		return package_type;
	}
	public void setPackage_type(String package_type) {
		this.package_type = package_type;
	}
	public String getPackage_adpos_id() {
		return package_adpos_id;
	}
	public void setPackage_adpos_id(String package_adpos_id) {
		this.package_adpos_id = package_adpos_id;
	}
	public String getDOC() {
		return DOC;
	}
	/**
	 * The parameter differs from the field only in case, so the assignment reaches the field
	 * without this.
	 */
	public void setDOC(String dOC) {
		DOC = dOC;
	}
}
