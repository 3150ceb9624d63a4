/*
 * An empty class whose private constructor blocks instantiation.
 */
package com.zennorel.core.util

public class DrawableUtils private constructor(){
}
