/*
 * Holds one labelled address, with both fields nullable and exposed to Gson.
 */
package com.eldeza.c2x.models.contact

import com.google.gson.annotations.Expose

data class Address(
        @Expose
                        val label: String?,
        @Expose
        val value: AddressDetails?)
