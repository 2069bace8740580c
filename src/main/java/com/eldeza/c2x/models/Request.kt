/*
 * Bundles an API key, an email and the contacts to send together.
 */
package com.eldeza.c2x.models

import com.eldeza.c2x.models.contact.Contact

data class Request (val apiKey: String, val email: String, val contacts: List<Contact>)
