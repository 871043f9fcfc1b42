package com.priderio.infotech.theworldfederation.model;

/**
 * Data holder for one state of a country. Fields are package-private and default to null, with id
 * defaulting to 0.
 */
public class State {
	/**
	 * There are setters but no getters for id and country_id; only state_id and state_name can be
	 * read back.
	 */
	int id;
	String country_id,state_id,state_name;
	
	public void setId(int id) {
		this.id = id;
	}
	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}
	public String getState_id() {
		return state_id;
	}
	public void setState_id(String state_id) {
		this.state_id = state_id;
	}
	public String getState_name() {
		return state_name;
	}
	public void setState_name(String state_name) {
		this.state_name = state_name;
	}
}
