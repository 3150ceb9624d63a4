/*
 * Defines the Room database over the Account and CacheLocationBean tables and hands out one shared
 * instance per process, built lazily with double-checked locking. Its DAOs come from the abstract
 * getters, which Room implements.
 */
package com.zennorel.passenger.common.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.zennorel.passenger.common.Account;
import com.zennorel.passenger.ui.contact.dao.RecentMessageDao;
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean;

/**
 * Version 6 must equal the target of the last migration listed below; raising it needs a matching
 * new Migration, or the fallback wipes the data.
 */
@Database(entities = {Account.class, CacheLocationBean.class}, version = 6, exportSchema = true)
public abstract class AwesomeDataBase extends RoomDatabase {
    private static final String DB_NAME = "AwesomeDriver.db";
    // volatile lets a thread that sees a non-null INSTANCE outside the lock also see it fully
    // built.
    private static volatile AwesomeDataBase INSTANCE;

    public abstract AccountDao getAccountDao();

    public abstract CacheLocationBeanDao getCacheLocationBeanDao();

    public static AwesomeDataBase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AwesomeDataBase.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from building two databases.
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding a shorter-lived
                    // context. The migrations step from version 1 to 6, and for any gap they do
                    // not cover, fallbackToDestructiveMigration drops and recreates the tables,
                    // losing stored rows.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AwesomeDataBase.class, AwesomeDataBase.DB_NAME)
                            // 允许主线程查询
                            .allowMainThreadQueries()
                            .addMigrations(new Migration[]{
                                    MigrationUtils.INSTANCE.getMIGRATION_1_2(),
                                    MigrationUtils.INSTANCE.getMIGRATION_2_3(),
                                    MigrationUtils.INSTANCE.getMIGRATION_3_4(),
                                    MigrationUtils.INSTANCE.getMIGRATION_4_5(),
                                    MigrationUtils.INSTANCE.getMIGRATION_5_6()})
                            //允许删除表
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 最近消息
     */
    public abstract RecentMessageDao recentMessageDao();
}
