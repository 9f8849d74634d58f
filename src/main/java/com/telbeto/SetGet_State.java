/*
 * Mutable id-and-names holder used for two lists in Preferences_Activity: country rows get an id
 * and a country name, state rows get an id and a state name, and the unset names stay null.
 */
package com.telbeto;

public class SetGet_State {
	private String id;
	private String statename;
	private String cuntryname;
	private String CityName;

	public String getID() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStateName() {
		return statename;
	}

	public void setStateName(String Statename) {
		this.statename = Statename;
	}

	public String getCountryName() {
		return cuntryname;
	}

	public void setCountryName(String Countryname) {
		this.cuntryname = Countryname;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String CityName) {
		this.CityName = CityName;
	}

}
