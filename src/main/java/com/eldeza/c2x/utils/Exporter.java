package com.eldeza.c2x.utils;

import android.content.Context;

import com.eldeza.c2x.domainObject.Contacts;

import java.util.List;

/**
 * Implementations write the given contacts to a file; any failure is thrown to the caller as a
 * plain Exception.
 */
public interface Exporter {
	
	/**
	 * Export the contacts to the given export file
	 * @param list - the contacts to export
	 * @param exportFileName - name of the export file
	 * @param ctx - the context
	 */	
	public void export(List<Contacts> list, String exportFileName, Context ctx) 
		throws Exception;
	
}
