/*
 * Declares an empty utility class with no fields or methods.
 */
package com.zennorel.business.im.widget.record.util;

public class CommonsUtils {


}
