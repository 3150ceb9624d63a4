/*
 * Declares an interface with no members, usable only as a marker type.
 */
package com.norraren.sdk;

public interface SDKApi {


}
