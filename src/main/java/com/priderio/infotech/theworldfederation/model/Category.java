/*
 * Holds one category's ids, name and description as text. Each string getter returns what its
 * setter last stored, and id has a setter but no getter, so this class never reads it back.
 */
package com.priderio.infotech.theworldfederation.model;

/**
 * Data holder for one business category. Fields are package-private and default to null, with id
 * defaulting to 0.
 */
public class Category {
	int id;
	/**
	 * All four fields are plain text stored as given; nothing here checks a parent id against
	 * other categories.
	 */
	String category_id,category_parent_id,category_name,description;
	
	public void setId(int id) {
		this.id = id;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getCategory_parent_id() {
		return category_parent_id;
	}
	public void setCategory_parent_id(String category_parent_id) {
		this.category_parent_id = category_parent_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
