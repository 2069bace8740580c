/*
 * Pairs a non-null label with a Long value, both exposed to Gson.
 */
package com.eldeza.c2x.models.contact

import com.google.gson.annotations.Expose

data class Event(
        @Expose
        val label: String,
        @Expose
        val value: Long)
