/*
 * Lists two HTTP methods, GET and POST, as enum constants.
 */
package com.eldeza.c2x.data;

public enum  RequestMethod {
    GET(),
    POST()
}
