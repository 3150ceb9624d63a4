/*
 * Declares a singleton object with no members or behavior.
 */
package com.zennorel.core.commonext

object FloatMath {

}
