package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor. Item ids come from the named id column, and changes in the
 * cursor refresh the whole list through ChangeObserver.
 */
public abstract class CursorAdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  private boolean cursorValid;
  private int columnIndex;
  private String columnName;
  private Cursor cursor;
  private Context context;
  private DataSetObserver changeObserver;

  public CursorAdapterBase(Context context, Cursor cursor, String idColumnName) {
    this.context = context;
    this.cursor = cursor;
    cursorValid = cursor != null;
    columnName = idColumnName;
    // getColumnIndex gives -1 for a missing column here, while swapCursor uses
    // getColumnIndexOrThrow. A missing column therefore fails only on swap.
    columnIndex = cursorValid ? cursor.getColumnIndex(columnName) : -1;
    changeObserver = new CursorAdapterBase.ChangeObserver();
    if (this.cursor != null) {
      this.cursor.registerDataSetObserver(changeObserver);
    }
  }

  public abstract void bindView(VH holder, Cursor cursor);

  /**
   * Swap in a new Cursor, returning the old Cursor. The old Cursor is <em>not</em> closed.
   *
   * <p>If the given new Cursor is the same instance is the previously set
   * Cursor, null is also returned.</p>
   *
   * @param newCursor The new cursor to be used.
   * @return Returns the previously set Cursor, or null if there was not one.
   * If the given new Cursor is the same instance is the previously set
   * Cursor, null is also returned.
   */
  public Cursor swapCursor(Cursor newCursor) {
    // The same instance returns null and keeps its observer, so a caller must not treat null as
    // "nothing to close".
    if (newCursor == cursor) {
      return null;
    }
    Cursor oldCursor = cursor;
    if (oldCursor != null && changeObserver != null) {
      // Unregister first, so later changes in the old cursor no longer refresh this adapter.
      oldCursor.unregisterDataSetObserver(changeObserver);
    }
    cursor = newCursor;
    if (cursor != null) {
      if (changeObserver != null) {
        cursor.registerDataSetObserver(changeObserver);
      }
      columnIndex = newCursor.getColumnIndexOrThrow(columnName);
      cursorValid = true;
      notifyDataSetChanged();
    } else {
      columnIndex = -1;
      cursorValid = false;
      notifyDataSetChanged();
      //There is no notifyDataSetInvalidated() method in RecyclerView.Adapter
    }
    return oldCursor;
  }

  public int getItemCount() {
    // Gives 0 with no cursor or after invalidation, which keeps RecyclerView from binding rows.
    if (cursorValid && cursor != null) {
      return cursor.getCount();
    } else {
      return 0;
    }
  }

  public long getItemId(int position) {
    // Gives 0 for a position the cursor cannot reach, for example position 5 in a 3-row cursor.
    if (cursorValid && cursor != null && cursor.moveToPosition(position)) {
      return cursor.getLong(columnIndex);
    } else {
      return 0;
    }
  }

  @Override public void onBindViewHolder(VH holder, int position) {
    if (!cursorValid) {
      // Relies on getItemCount being 0 while invalid, so this should not be reached then.
      throw new IllegalStateException("this should only be called when the cursor is valid");
    }
    if (!cursor.moveToPosition(position)) {
      throw new IllegalStateException("couldn't move cursor to position " + position);
    }

    bindView(holder, cursor);
  }

  public Cursor getCursor() {
    return cursor;
  }

  private class ChangeObserver extends DataSetObserver {

    @Override public void onChanged() {
      super.onChanged();
      // Marks the cursor valid again after a change that follows an invalidation.
      cursorValid = true;
      notifyDataSetChanged();
    }

    @Override public void onInvalidated() {
      super.onInvalidated();
      cursorValid = false;
      notifyDataSetChanged();
      //There is no notifyDataSetInvalidated() method in RecyclerView.Adapter
    }
  }
}
