package com.eldeza.c2x.domain

import com.eldeza.c2x.data.Repository
import com.eldeza.c2x.models.contact.Contact

/**
 * Fetches the contacts the server keeps under an import code.
 */
class ImportContactsUseCase(private val repository: Repository) {

    private var importCode: String = ""

    fun setImportCode(importCode: String): ImportContactsUseCase {
        this.importCode = importCode
        return this
    }

    /**
     * Blocks on the network; with no code set, the request path ends in an empty segment.
     */
    fun execute(): List<Contact> = repository.importContacts(importCode)
}
