/*
 * Lists the two request methods, GET and POST, as enum constants.
 */
package com.eldeza.c2x;

public enum RequestMethod {
	GET, POST;
}
