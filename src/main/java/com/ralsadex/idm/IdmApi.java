/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralsadex.idm;

public class IdmApi {
}
