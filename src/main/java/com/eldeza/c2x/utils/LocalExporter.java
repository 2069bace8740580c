/*
 * Implements Exporter with an export method that returns without using any of its arguments.
 */
package com.eldeza.c2x.utils;

import android.content.Context;

import com.eldeza.c2x.domainObject.Contacts;

import java.util.List;

public class LocalExporter implements Exporter
{
    @Override
    public void export(List<Contacts> contactList, String userEmail, Context context) {

    }
}
