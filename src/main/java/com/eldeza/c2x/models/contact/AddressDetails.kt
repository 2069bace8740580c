package com.eldeza.c2x.models.contact

import com.google.gson.annotations.Expose

/**
 * The parts of a postal address; ContactReader sets each from its column, any may be null.
 */
data class AddressDetails(
        @Expose
        var street: String? = null,
        @Expose
        var city: String? = null,
        @Expose
        var region: String? = null,
        @Expose
        var zip: String? = null,
        @Expose
        var country: String? = null)
