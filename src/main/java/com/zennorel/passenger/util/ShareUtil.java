package com.zennorel.passenger.util;

/**
 * Currently empty with no members.
 */
public class ShareUtil {
}
