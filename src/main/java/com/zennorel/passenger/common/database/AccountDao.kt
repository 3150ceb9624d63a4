/*
 * Room DAO for the account table: insert replaces a row with a clashing key, deleteAll empties it,
 * and getAccount reads one row.
 */
package com.zennorel.passenger.common.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zennorel.passenger.common.Account

@Dao
interface AccountDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(account: Account):Long

    @Query("delete from account")
    fun deleteAll()

    @Query("select * from account")
    fun getAccount(): Account
}
