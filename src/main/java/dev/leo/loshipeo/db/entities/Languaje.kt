/*
 * Room row for the languajes table, keyed by id, with defaults for every field.
 */
package dev.leo.loshipeo.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "languajes")
data class Languaje(
    var code: String = "",
    @PrimaryKey
    var id: Int = 0,
    var name: String = ""
)
