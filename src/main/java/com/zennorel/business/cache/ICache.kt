package com.zennorel.business.cache

/**
 * This declares only the type parameter T and has no members, so implementing it requires nothing.
 */
interface ICache<T> {


}
