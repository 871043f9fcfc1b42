/*
 * Holds app-wide state as public static fields, so any class can read or replace them without an
 * instance and every reader sees the same objects. The keyed collections are LinkedHashMap, which
 * keeps entries in insertion order and maps each String key to one value, a later put with the
 * same key replacing the earlier value. The List fields are ArrayList, which keep order and allow
 * duplicates.
 */
package com.priderio.infotech.theworldfederation.helperclass;

import com.priderio.infotech.theworldfederation.model.Business;
import com.priderio.infotech.theworldfederation.model.BusinessTags;
import com.priderio.infotech.theworldfederation.model.Category;
import com.priderio.infotech.theworldfederation.model.City;
import com.priderio.infotech.theworldfederation.model.Country;
import com.priderio.infotech.theworldfederation.model.Report;
import com.priderio.infotech.theworldfederation.model.SponsorPackage;
import com.priderio.infotech.theworldfederation.model.State;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TWFGlobalVariable {
	public static String M_MSG = "";
	/**
	 * Starts as true when the class loads; because it is static and mutable, any assignment lasts
	 * for the rest of the process until something reassigns it.
	 */
	public static boolean isFromRegistartion = true;
	public static LinkedHashMap<String, Category> M_CATEGORY_Map = new LinkedHashMap<String, Category>();
	public static LinkedHashMap<String, Country> M_COUNTRY_Map = new LinkedHashMap<String, Country>();
	public static LinkedHashMap<String, State> M_STATE_Map = new LinkedHashMap<String, State>();
	public static LinkedHashMap<String, City> M_CITY_Map = new LinkedHashMap<String, City>();
	public static LinkedHashMap<String, Business> M_BUSINESS_Map = new LinkedHashMap<String, Business>();
	public static LinkedHashMap<String, BusinessTags> M_TAG_Map = new LinkedHashMap<String, BusinessTags>();
	public static LinkedHashMap<String, Report> M_ANALYTICAL_Map = new LinkedHashMap<String, Report>();
	/**
	 * Unlike the other maps, holds plain String values rather than model objects.
	 */
	public static LinkedHashMap<String, String> M_CARD_Map = new LinkedHashMap<String, String>();
	public static List<Category> M_CATEGORY_LIST = new ArrayList<Category>();
	public static List<Country> M_COUNTRY_LIST = new ArrayList<Country>();
	public static List<State> M_STATE_LIST = new ArrayList<State>();
	public static List<City> M_CITY_LIST = new ArrayList<City>();
	public static List<BusinessTags> M_TAG_LIST = new ArrayList<BusinessTags>();
	public static List<SponsorPackage> M_SPONSOR_LIST = new ArrayList<SponsorPackage>();
	public static List<String> M_VIEWED_BUSINESS_LIST = new ArrayList<String>();
	/**
	 * Created with the no-argument constructor, so it is non-null from class load, but its String
	 * fields are null and its id is 0 until the setters run.
	 */
	public static SponsorPackage M_CURRENT_PACKAGE_FOR_BUY = new SponsorPackage();
	public static String myBusinessId = "";
	public static List<Business> M_BUSINESS_LIST = new ArrayList<Business>();
}
