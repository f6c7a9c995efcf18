/*
 * Saves five values from a BottomSheetBehavior into final fields and carries them through a Parcel
 * after the parent class's state. The parcel constructor must read in the same order that
 * writeToParcel writes: sheetState, then peekHeight, then three booleans stored as 1 or 0.
 */
package app.ui.sheet;

import parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetSavedState extends state.SavedStateBase {

    public static final Parcelable.Creator<SheetSavedState> CREATOR;
    public final boolean fitToContents;
    public final boolean hideable;
    public final int peekHeight;
    public final boolean skipHalfExpanded;
    public final int sheetState;

    static {
        CREATOR = new ParcelCreator(4);
    }

    public SheetSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        this.sheetState = parcel.readInt();
        this.peekHeight = parcel.readInt();
        // Any int other than 1 reads back as false.
        this.hideable = parcel.readInt() == 1;
        this.fitToContents = parcel.readInt() == 1;
        this.skipHalfExpanded = parcel.readInt() == 1;
    }

    public SheetSavedState(BottomSheetBehavior bottomSheetBehavior) {
        // Starts from AbsSavedState.EMPTY_STATE, so no parent view state is carried.
        super(AbsSavedState.EMPTY_STATE);
        this.sheetState = bottomSheetBehavior.J;
        this.peekHeight = bottomSheetBehavior.d;
        this.hideable = bottomSheetBehavior.b;
        this.fitToContents = bottomSheetBehavior.G;
        this.skipHalfExpanded = bottomSheetBehavior.H;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The parent's data is written first, matching the super(parcel, loader) call that reads
        // it before these five ints.
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.sheetState);
        parcel.writeInt(this.peekHeight);
        parcel.writeInt(this.hideable ? 1 : 0);
        parcel.writeInt(this.fitToContents ? 1 : 0);
        parcel.writeInt(this.skipHalfExpanded ? 1 : 0);
    }
}
