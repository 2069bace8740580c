/*
 * Groups one contact's name and its lists of addresses, events, emails, phones and other details,
 * so that Gson writes each exposed field under the lower-case key in its annotation.
 */
package com.eldeza.c2x.models.contact

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Contact(
                    @Expose
        @SerializedName("name")
        var Name: Name? = null,
                    @Expose
        @SerializedName("addresses")
        var Addresses: List<Address>? = null,
                    @Expose
        @SerializedName("events")
        var Events: List<Event>? = null,
                    @Expose
        @SerializedName("emails")
        var Emails: List<Email>? = null,
                    @Expose
        @SerializedName("im")
        var IM: List<IM>? = null,
                    @Expose
        @SerializedName("organizations")
        var Organizations: List<Organization>? = null,
                    @Expose
        @SerializedName("phones")
        var Phones: List<Phone>? = null,
                    @Expose
        @SerializedName("relations")
        var Relations: List<Relation>? = null,
                    @Expose
        @SerializedName("sip")
        var SIP: List<SIP>? = null,
        @Expose
        @SerializedName("notes")
        var Notes: List<String>? = null,
        @Expose
                        @SerializedName("url")
        var URL: List<URL>? = null
)
