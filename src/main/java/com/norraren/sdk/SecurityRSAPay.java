/*
 * Declares an abstract class with no members, usable only as a base type.
 */
package com.norraren.sdk;

public abstract class SecurityRSAPay {

}
