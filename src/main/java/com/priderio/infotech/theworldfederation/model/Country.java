package com.priderio.infotech.theworldfederation.model;

/**
 * Data holder for one country. Fields are package-private and default to null, with id defaulting
 * to 0.
 */
public class Country {
	int id;
	/**
	 * Both ids and names are kept as text.
	 */
	String country_id,country_name;
	
	public void setId(int id) {
		this.id = id;
	}
	public String getCountry_id() {
		return country_id;
	}
	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}
	public String getCountry_name() {
		return country_name;
	}
	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}
}
