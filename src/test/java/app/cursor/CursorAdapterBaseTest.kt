/*
 * Checks CursorAdapterBase's cursor handling with a minimal adapter whose id column is Z_PK: the
 * item count follows the current cursor, and item ids come from that column.
 */
package app.cursor

import android.database.Cursor
import android.database.MatrixCursor
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CursorAdapterBaseTest {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * bindView does nothing and holders wrap bare Views, since only counts and ids are read.
     */
    private class Adapter(cursor: Cursor?) : CursorAdapterBase<Holder>(
        RuntimeEnvironment.getApplication(), cursor, "Z_PK") {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(View(parent.context))
        override fun bindView(holder: Holder, cursor: Cursor) {}
    }

    private fun stops(vararg ids: Long) = MatrixCursor(arrayOf("Z_PK", "ZNAME")).apply {
        ids.forEach { addRow(arrayOf<Any>(it, "Stop $it")) }
    }

    @Test
    fun swappedCursorGivesItsRowsAndIds() {
        val adapter = Adapter(null)
        assertEquals(0, adapter.itemCount)
        // Rows with Z_PK 7 and 42, so position 1 must report id 42.
        adapter.swapCursor(stops(7, 42))
        assertEquals(2, adapter.itemCount)
        assertEquals(42L, adapter.getItemId(1))
        // Swapping in null empties the adapter again.
        adapter.swapCursor(null)
        assertEquals(0, adapter.itemCount)
    }
}
