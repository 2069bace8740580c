package com.eldeza.c2x.domain

import com.eldeza.c2x.data.Repository
import com.eldeza.c2x.models.Request
import com.eldeza.c2x.models.contact.Contact

/**
 * Sends the contacts to the server, which emails them to the address with an import code.
 */
class ExportContactsUseCase(private val repository: Repository) {

    /**
     * Both default to empty, so execute with no setters sends an empty address and no contacts.
     */
    private var email: String = ""
    private var contacts: List<Contact> = emptyList()

    fun setEmail(email: String): ExportContactsUseCase {
        this.email = email
        return this
    }

    fun setContacts(contacts: List<Contact>): ExportContactsUseCase {
        this.contacts = contacts
        return this
    }

    /**
     * Blocks on the network and throws what exportContacts throws.
     */
    fun execute() {
        repository.exportContacts(Request(repository.apiKey, email, contacts))
    }
}
