/*
 * Declares MapService, an interface with no members of its own.
 */
package com.zennorel.business.api

interface MapService
