/*
 * Room data access for stored RecentMessage rows: insert, update and delete take whole entities,
 * and queries return RxJava Single for a one-time read or Flowable for an ongoing stream.
 */
package com.zennorel.passenger.ui.contact.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.zennorel.passenger.ui.contact.persistence.RecentMessage

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface RecentMessageDao {

    //添加数据
    @Insert
    fun insertRecentMessage(recentMessage: RecentMessage): Long

    //查询数据
    @Query(
        "")
    fun getAllRecentMessages(): Single<List<RecentMessage>>

    @Query(
        "")
    fun observeAllRecentMessages(): Flowable<List<RecentMessage>>

    @Query(
        ""
    )
    /**
     * When no row matches, Room's Single signals an error; searchRecentMessageExt relies on that
     * error to decide whether to try the network.
     */
    fun searchRecentMessage(order_id: String): Single<RecentMessage>

    //更新数据
    @Update
    fun updateRecentMessage(recentMessage: RecentMessage): Int

    //删除数据
    @Delete
    fun deleteRecentMessage(recentMessage: RecentMessage): Int

    @Query("")
    fun deleteAll()

}
