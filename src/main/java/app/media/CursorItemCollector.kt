/*
 * Serves as a per-row cursor callback. Each call maps the cursor's current row to a MediaItem and
 * appends it to the shared list, skipping rows that map to null.
 */
package app.media

import app.cursor.CursorMapper
import app.entity.MediaItem
import android.content.Context
import android.database.Cursor

class CursorItemCollector(
    private val context: Context,
    private val items: ArrayList<MediaItem>,
    private val mode: Int
) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        // Every mode value reaches the same mapCursor call with false and 10.
        val item = when (mode) {
            0 -> CursorMapper.mapCursor(cursor, context, false, 10)
            else -> CursorMapper.mapCursor(cursor, context, false, 10)
        }
        if (item != null) {
            items.add(item)
        }
    }
}
