/*
 * Room schema migrations, one object per version step from 1 to 6, each adding columns or a table
 * with raw SQL. Every step must leave the tables exactly as the matching entities describe, since
 * Room checks the schema after migrating.
 */
package com.zennorel.passenger.common.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MigrationUtils {

    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // A nullable TEXT column needs no default; existing rows read null.
            database.execSQL("ALTER TABLE account ADD COLUMN upload_url TEXT ")
        }
    }
    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE cache_location ADD COLUMN collect_name TEXT ")
            // SQLite only adds a NOT NULL column when it has a non-null default, so existing rows
            // get 0 here.
            database.execSQL("ALTER TABLE cache_location ADD COLUMN collect_id INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE cache_location ADD COLUMN collect_type INTEGER NOT NULL DEFAULT 0")
        }
    }
    val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Column names, types, NOT NULL flags and defaults must match what Room expects for
            // this table, or opening the database fails validation.
            database.execSQL("CREATE TABLE IF NOT EXISTS `recent_message` (`order_id` TEXT NOT NULL,`driver_id` TEXT,`user_type` INTEGER NOT NULL DEFAULT 0,`content_type` INTEGER NOT NULL DEFAULT 0,`content` TEXT,`type` INTEGER NOT NULL DEFAULT 0,`is_read` INTEGER NOT NULL DEFAULT 0,`create_time` INTEGER NOT NULL DEFAULT 0,`unread_msg_count` INTEGER NOT NULL DEFAULT 0,`start_time` INTEGER NOT NULL DEFAULT 0,`seq` INTEGER NOT NULL DEFAULT 0,`timezone` TEXT,`end_address` TEXT,`display_start_time` TEXT,`user_name` TEXT,`user_avatar` TEXT,`phone` TEXT,`draft_text` TEXT,PRIMARY KEY(`order_id`))")
            // The index name follows Room's index_<table>_<column> pattern so that validation
            // finds it.
            database.execSQL("CREATE UNIQUE INDEX  index_recent_message_order_id ON `recent_message` (order_id)")
        }
    }

    val MIGRATION_4_5 = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE account ADD COLUMN level_icon TEXT ")
            database.execSQL("ALTER TABLE account ADD COLUMN level_name TEXT ")
        }
    }

    val MIGRATION_5_6 = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE cache_location ADD COLUMN pic_name TEXT ")
        }
    }
}
