/*
 * Room DAO for cached locations in the cache_location table, kept per user and read newest first
 * by time. Lookups match addresses or collected names by substring, and the collected-address
 * query defaults its user to the current UserManeger uid.
 */
package com.zennorel.passenger.common.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean

@Dao
interface CacheLocationBeanDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cacheLocationBean: CacheLocationBean):Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<CacheLocationBean>):List<Long>

    @Update
    fun update(cacheLocationBean: CacheLocationBean)

    @Delete
    fun delete(cacheLocationBean: CacheLocationBean):Int

    @Query("delete from cache_location")
    fun deleteAll()

    /**
     * Returns every cached row of one user, newest first; an unknown id gives an empty list.
     */
    @Query("select * from cache_location where user_id = :id order by time desc")
    fun getCacheList(id: String): List<CacheLocationBean>

    /**
     * Substring match: address "Park" finds "Central Park Ave"; with several hits Room returns the
     * first row, which is the newest.
     */
    @Query("select * from cache_location where user_id = :uid and address like '%' || :address || '%' order by time desc")
    fun getCacheLocationBean(uid: String, address: String): CacheLocationBean?

    @Query("select * from cache_location where user_id = :userId and collect_type =:type and ( collect_name like '%' || :name || '%' or collect_address like '%' || :name || '%') order by time desc")
    fun getCollectedAddress(
        userId: String = UserManeger.instance.uid,
        type: Int,
        name: String
    ): CacheLocationBean?

}
