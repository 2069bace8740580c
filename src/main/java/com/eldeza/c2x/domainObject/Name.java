package com.eldeza.c2x.domainObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a contact's name parts. Most fields use camelCase JSON keys that differ from the
 * field names.
 */
public class Name {

	/**
	* The suffix
	* <p>
	* 
	*/
	@Expose
	private String suffix;
	/**
	* The prefix
	* <p>
	* 
	*/
	@Expose
	private String prefix;
	/**
	* The display_name
	* <p>
	* 
	*/
	@Expose
	@SerializedName("displayName")
	private String Display_Name;
	/**
	* The given_name
	* <p>
	* 
	*/
	@Expose
	@SerializedName("givenName")
	private String Given_Name;
	/**
	* The family_name
	* <p>
	* 
	*/
	@Expose
	@SerializedName("familyName")
	private String Family_Name;
	/**
	* The middle_name
	* <p>
	* 
	*/
	@Expose
	@SerializedName("middleName")
	private String Middle_Name;
	/**
	* The phonetic_given_name
	* <p>
	* 
	*/
	@Expose
	@SerializedName("phoneticGivenName")
	private String Phonetic_Given_Name;
	/**
	* The phonetic_family_name
	* <p>
	* 
	*/
	@Expose
	@SerializedName("phoneticFamilyName")
	private String Phonetic_Family_Name;
	/**
	* The phonetic_middle_name
	* <p>
	* 
	*/
	@Expose
	@SerializedName("phoneticMiddleName")
	private String Phonetic_Middle_Name;
	/**
	* The nick_name
	* <p>
	* 
	*/
	@Expose
	@SerializedName("nickName")
	private String Nick_Name;

	/**
	* The suffix
	* <p>
	* 
	* @return
	*     The suffix
	*/
	
	public String getSuffix() {
		return suffix;
	}

	/**
	* The suffix
	* <p>
	* 
	* @param Suffix
	*     The suffix
	*/
	public void setSuffix(String Suffix) {
		this.suffix = Suffix;
	}


	/**
	* The prefix
	* <p>
	* 
	* @return
	*     The prefix
	*/
	
	public String getPrefix() {
		return prefix;
	}

	/**
	* The prefix
	* <p>
	* 
	* @param Prefix
	*     The prefix
	*/
	public void setPrefix(String Prefix) {
		this.prefix= Prefix;
	}


	/**
	* The display_name
	* <p>
	* 
	* @return
	*     The display_name
	*/
	
	public String getDisplay_Name() {
		return Display_Name;
	}

	/**
	* The display_name
	* <p>
	* 
	* @param Display_Name
	*     The display_name
	*/
	public void setDisplay_Name(String Display_Name) {
		this.Display_Name = Display_Name;
	}


	/**
	* The given_name
	* <p>
	* 
	* @return
	*     The given_name
	*/
	
	public String getGiven_Name() {
		return Given_Name;
	}

	/**
	* The given_name
	* <p>
	* 
	* @param Given_Name
	*     The given_name
	*/
	public void setGiven_Name(String Given_Name) {
		this.Given_Name = Given_Name;
	}


	/**
	* The family_name
	* <p>
	* 
	* @return
	*     The family_name
	*/
	
	public String getFamily_Name() {
		return Family_Name;
	}

	/**
	* The family_name
	* <p>
	* 
	* @param Family_Name
	*     The family_name
	*/
	public void setFamily_Name(String Family_Name) {
		this.Family_Name = Family_Name;
	}


	/**
	* The middle_name
	* <p>
	* 
	* @return
	*     The middle_name
	*/
	
	public String getMiddle_Name() {
		return Middle_Name;
	}

	/**
	* The middle_name
	* <p>
	* 
	* @param Middle_Name
	*     The middle_name
	*/
	public void setMiddle_Name(String Middle_Name) {
		this.Middle_Name = Middle_Name;
	}


	/**
	* The phonetic_given_name
	* <p>
	* 
	* @return
	*     The phonetic_given_name
	*/
	
	public String getPhonetic_Given_Name() {
		return Phonetic_Given_Name;
	}

	/**
	* The phonetic_given_name
	* <p>
	* 
	* @param Phonetic_Given_Name
	*     The phonetic_given_name
	*/
	public void setPhonetic_Given_Name(String Phonetic_Given_Name) {
		this.Phonetic_Given_Name = Phonetic_Given_Name;
	}

	/**
	* The phonetic_family_name
	* <p>
	* 
	* @return
	*     The phonetic_family_name
	*/
	
	public String getPhonetic_Family_Name() {
		return Phonetic_Family_Name;
	}

	/**
	* The phonetic_family_name
	* <p>
	* 
	* @param Phonetic_Family_Name
	*     The phonetic_family_name
	*/
	public void setPhonetic_Family_Name(String Phonetic_Family_Name) {
		this.Phonetic_Family_Name = Phonetic_Family_Name;
	}


	/**
	* The phonetic_middle_name
	* <p>
	* 
	* @return
	*     The phonetic_middle_name
	*/
	
	public String getPhonetic_Middle_Name() {
		return Phonetic_Middle_Name;
	}

	/**
	* The phonetic_middle_name
	* <p>
	* 
	* @param Phonetic_Middle_Name
	*     The phonetic_middle_name
	*/
	public void setPhonetic_Middle_Name(String Phonetic_Middle_Name) {
		this.Phonetic_Middle_Name = Phonetic_Middle_Name;
	}


	/**
	* The nick_name
	* <p>
	* 
	* @return
	*     The nick_name
	*/
	
	public String getNick_Name() {
		return Nick_Name;
	}

	/**
	* The nick_name
	* <p>
	* 
	* @param Nick_Name
	*     The nick_name
	*/
	public void setNick_Name(String Nick_Name) {
		this.Nick_Name = Nick_Name;
	}

}
