/*
 * Holds no members; the private constructor prevents any instances.
 */
package com.zennorel.core.error

class ERRORCODE private constructor()
