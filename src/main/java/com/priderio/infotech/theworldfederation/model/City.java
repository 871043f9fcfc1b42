package com.priderio.infotech.theworldfederation.model;

/**
 * Data holder for one city of a state. Fields are package-private and default to null, with id
 * defaulting to 0.
 */
public class City {
	int id;
	/**
	 * country_id and state_id have setters only; this class never reads them back.
	 */
	String country_id,state_id,city_id,city_name;
	
	public void setId(int id) {
		this.id = id;
	}
	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}
	public void setState_id(String state_id) {
		this.state_id = state_id;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
