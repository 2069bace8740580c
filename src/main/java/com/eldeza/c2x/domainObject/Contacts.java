package com.eldeza.c2x.domainObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Contacts {

	/**
	* The Name
	* <p>
	* 
	*/
	@Expose
	@SerializedName("name")

	private Name Name;
	/**
	* The Address
	* <p>
	* 
	*/
	@Expose
	@SerializedName("addresses")
	private List<Addres> Addresses = new ArrayList<Addres>();
	/**
	* The Event
	* <p>
	* 
	*/
	@Expose
	@SerializedName("events")
	private List<Event> Events = new ArrayList<Event>();
	/**
	* The Email
	* <p>
	* 
	*/
	@Expose
	@SerializedName("emails")
	private List<Email> Emails = new ArrayList<Email>();
	/**
	* The IM
	* <p>
	* 
	*/
	@Expose
	@SerializedName("im")
	private List<IM> IM = new ArrayList<IM>();
	/**
	* The Organization
	* <p>
	* 
	*/
	@Expose
	@SerializedName("organizations")
	private List<Organization> Organizations = new ArrayList<Organization>();
	/**
	* The Phone
	* <p>
	* 
	*/
	@Expose
	@SerializedName("phones")
	private List<Phone> Phones = new ArrayList<Phone>();
	/**
	* The Relation
	* <p>
	* 
	*/
	@Expose
	@SerializedName("relations")
	private List<Relation> Relations= new ArrayList<Relation>();
	
	/**
	* The SIP
	* <p>
	* 
	*/
	@Expose
	@SerializedName("sip")
	private List<SIP> SIP = new ArrayList<SIP>();
	/**
	* The Note
	* <p>
	* 
	*/
	@Expose
	@SerializedName("notes")
	private List<String> Notes = new ArrayList<String>();
	
	/**
	 * Has no Javadoc, unlike the other fields. Its JSON key is "url".
	 */
	@Expose
	@SerializedName("url")
	private List<URL> URL = new ArrayList<URL>();

	
	/**
	* The Name
	* <p>
	* 
	* @return
	*     The Name
	*/
	
	public Name getName() {
		return Name;
	}

	/**
	* The Name
	* <p>
	* 
	* @param Name
	*     The Name
	*/
	public void setName(Name Name) {
		this.Name = Name;
	}

	/**
	 * The with* methods are setters that return this, so calls can be chained.
	 */
	public Contacts withName(Name Name) {
		this.Name = Name;
		return this;
	}

	/**
	* The Address
	* <p>
	* 
	* @return
	*     The Address
	*/
	
	public List<Addres> getAddress() {
		return Addresses;
	}

	/**
	* The Address
	* <p>
	* 
	* @param Address
	*     The Address
	*/
	public void setAddress(List<Addres> Address) {
		// Stores the caller's list reference, so later changes to that list show up here. The
		// other list setters do the same.
		this.Addresses = Address;
	}

	public Contacts withAddress(List<Addres> Address) {
		this.Addresses = Address;
		return this;
	}

	/**
	* The Event
	* <p>
	* 
	* @return
	*     The Event
	*/
	
	public List<Event> getEvent() {
		return Events;
	}

	/**
	* The Event
	* <p>
	* 
	* @param Event
	*     The Event
	*/
	public void setEvent(List<Event> Event) {
		this.Events = Event;
	}

	public Contacts withEvent(List<Event> Event) {
		this.Events = Event;
		return this;
	}

	/**
	* The Email
	* <p>
	* 
	* @return
	*     The Email
	*/
	
	public List<Email> getEmail() {
		return Emails;
	}

	/**
	* The Email
	* <p>
	* 
	* @param Email
	*     The Email
	*/
	public void setEmail(List<Email> Email) {
		this.Emails = Email;
	}

	public Contacts withEmail(List<Email> Email) {
		this.Emails = Email;
		return this;
	}

	/**
	* The IM
	* <p>
	* 
	* @return
	*     The IM
	*/
	
	public List<IM> getIM() {
		return IM;
	}

	/**
	* The IM
	* <p>
	* 
	* @param IM
	*     The IM
	*/
	public void setIM(List<IM> IM) {
		this.IM = IM;
	}

	public Contacts withIM(List<IM> IM) {
		this.IM = IM;
		return this;
	}

	/**
	* The Organization
	* <p>
	* 
	* @return
	*     The Organization
	*/
	
	public List<Organization> getOrganization() {
		return Organizations;
	}

	/**
	* The Organization
	* <p>
	* 
	* @param Organization
	*     The Organization
	*/
	public void setOrganization(List<Organization> Organization) {
		this.Organizations = Organization;
	}

	public Contacts withOrganization(List<Organization> Organization) {
		this.Organizations = Organization;
		return this;
	}

	/**
	* The Phone
	* <p>
	* 
	* @return
	*     The Phone
	*/
	
	public List<Phone> getPhone() {
		return Phones;
	}

	/**
	* The Phone
	* <p>
	* 
	* @param Phone
	*     The Phone
	*/
	public void setPhone(List<Phone> Phone) {
		this.Phones= Phone;
	}

	public Contacts withPhone(List<Phone> Phone) {
		this.Phones= Phone;
		return this;
	}

	/**
	* The Relation
	* <p>
	* 
	* @return
	*     The Relation
	*/
	
	public List<Relation> getRelation() {
		return Relations;
	}

	/**
	* The Relation
	* <p>
	* 
	* @param Relation
	*     The Relation
	*/
	public void setRelation(List<Relation> Relation) {
		this.Relations= Relation;
	}

	public Contacts withRelation(List<Relation> Relation) {
		this.Relations= Relation;
		return this;
	}

	/**
	* The SIP
	* <p>
	* 
	* @return
	*     The SIP
	*/
	
	public List<SIP> getSIP() {
		return SIP;
	}

	/**
	* The SIP
	* <p>
	* 
	* @param SIP
	*     The SIP
	*/
	public void setSIP(List<SIP> SIP) {
		this.SIP = SIP;
	}

	public Contacts withSIP(List<SIP> SIP) {
		this.SIP = SIP;
		return this;
	}

	/**
	* The Note
	* <p>
	* 
	* @return
	*     The Note
	*/
	
	public List<String> getNote() {
		return Notes;
	}

	/**
	* The Note
	* <p>
	* 
	* @param Note
	*     The Note
	*/
	public void setNote(List<String> Note) {
		this.Notes = Note;
	}

	public Contacts withNote(List<String> Note) {
		this.Notes = Note;
		return this;
	}
	
	public List<URL> getURL() {
		return URL;
	}

	public void setURL(List<URL> URL) {
		this.URL= URL;
	}

	public Contacts withURL(List<URL>URL) {
		this.URL = URL;
		return this;
	}
}
