/*
 * Adapts one delegate object to several small callback and helper roles: the constructor chosen
 * fixes the delegate, and each method casts it to the one type that method needs. The no-argument
 * form wraps a one-shot latch released by the completion callbacks. The Context form wraps the
 * default shared preferences: saveTriggers writes a list as JSON strings under one key, and
 * loadTriggers reads them back as BluetoothDeviceItem objects. Other methods forward menu events,
 * log and record profile-install result codes, track applied window insets on a view group, or
 * measure children and bounds for a RecyclerView layout manager.
 */
package profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowInsetsCompat;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.RecyclerView;

import bluetooth.BluetoothDeviceItem;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

public final class ProfileCallbackAdapter {
    /**
     * Held as Object, so calling a method on an instance built with a different kind of delegate
     * fails with ClassCastException.
     */
    public final Object delegate;

    /**
     * Takes any delegate: a menu listener or callback, the install receiver, a view group or a
     * layout manager. Null is handled only by the two menu methods, which check for it.
     */
    public ProfileCallbackAdapter(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Latch of count one. The first of onFailure, onCanceled or onSuccess releases waiters, and later calls change
     * nothing.
     */
    public ProfileCallbackAdapter() {
        this.delegate = new CountDownLatch(1);
    }

    /**
     * The exception is dropped, so a waiter on the latch cannot tell a failure from a cancel or a
     * success.
     */
    public final void onFailure(Exception exc) {
        ((CountDownLatch) this.delegate).countDown();
    }

    public final void onCanceled() {
        ((CountDownLatch) this.delegate).countDown();
    }

    public final void onSuccess(Object result) {
        ((CountDownLatch) this.delegate).countDown();
    }

    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        ActionMenuView.OnMenuItemClickListener onMenuItemClickListener = (ActionMenuView.OnMenuItemClickListener) this.delegate;
        // Returns true only when a listener is set and it handles the item.
        return onMenuItemClickListener != null && onMenuItemClickListener.onMenuItemClick(menuItem);
    }

    /**
     * Backs loadTriggers and saveTriggers with the app's default preferences file.
     */
    public ProfileCallbackAdapter(Context context) {
        this.delegate = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only logs; the delegate is not touched.
     */
    public final void onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Maps the code to a label, logs it, then passes the code to the receiver. For example, 7
     * gives RESULT_IO_EXCEPTION logged at error level with serializable as its throwable, while 9
     * or any other unlisted code logs an empty label and is still set.
     */
    public final void onResultReceived(int i, Serializable serializable) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        // Only codes 6, 7 and 8 cast serializable to Throwable, so for those codes it must be a
        // Throwable or null.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.delegate).setResultCode(i);
    }

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        ViewGroup coordinatorLayout = (ViewGroup) this.delegate;
        // Equal insets skip the whole update and the relayout.
        // The last insets are kept in the layout's tag.
        if (!Objects.equals(coordinatorLayout.getTag(), windowInsetsCompat)) {
            coordinatorLayout.setTag(windowInsetsCompat);
            boolean hasInsets = windowInsetsCompat.getSystemWindowInsetTop() > 0;
            // Drawing stays off only when there is no top inset and no background; a top inset of
            // 24, for example, turns drawing on even without a background.
            coordinatorLayout.setWillNotDraw(!hasInsets && coordinatorLayout.getBackground() == null);
            if (!windowInsetsCompat.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    if (childAt.getFitsSystemWindows() && windowInsetsCompat.isConsumed()) {
                        break;
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return windowInsetsCompat;
    }

    // Triggers are stored as JSON strings joined by a fixed separator.
    public final ArrayList loadTriggers() {
        ArrayList triggers = new ArrayList();
        Gson gson = new Gson();
        // With nothing saved the read gives "", which TextUtils.split turns into no parts, so the
        // list comes back empty.
        ArrayList parts = new ArrayList(Arrays.asList(TextUtils.split(((SharedPreferences) this.delegate).getString("triggerArr", ""), "‚‗‚")));
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            String json = (String) it.next();
            TypeToken typeToken = TypeToken.get(BluetoothDeviceItem.class);
            Class cls = BluetoothDeviceItem.class;
            Object value = null;
            // Stays true until peek finds a token, so an element that is empty or only whitespace
            // ends in EOF and adds null instead of throwing.
            boolean isEmpty = true;
            if (json != null) {
                StringReader stringReader = new StringReader(json);
                JsonReader jsonReader = new JsonReader(stringReader);
                // Lenient only while the value is read; the finally turns this off again before
                // the trailing-content check below.
                jsonReader.setLenient(true);
                try {
                    jsonReader.peek();
                    isEmpty = false;
                    value = gson.getAdapter(typeToken).read(jsonReader);
                } catch (EOFException e6) {
                    if (!isEmpty) {
                        throw new JsonSyntaxException(e6);
                    }
                } catch (IllegalStateException e5) {
                    throw new JsonSyntaxException(e5);
                } catch (IOException e4) {
                    throw new JsonSyntaxException(e4);
                } catch (AssertionError e7) {
                    // Rethrows with a prefixed message and keeps the original error as the cause.
                    throw new AssertionError("AssertionError (GSON 2.10): " + e7.getMessage(), e7);
                } finally {
                    jsonReader.setLenient(false);
                }
                // A null value, from empty input or the literal null, skips this check. Otherwise
                // any token after the first value, as in "{}{}", throws JsonSyntaxException and
                // aborts the whole load.
                if (value != null) {
                    try {
                        if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                            throw new JsonSyntaxException("JSON document was not fully consumed.");
                        }
                    } catch (MalformedJsonException e8) {
                        throw new JsonSyntaxException(e8);
                    } catch (IOException e9) {
                        throw new JsonIOException(e9);
                    }
                }
            }
            if (cls == Integer.TYPE) {
                cls = Integer.class;
            } else if (cls == Float.TYPE) {
                cls = Float.class;
            } else if (cls == Byte.TYPE) {
                cls = Byte.class;
            } else if (cls == Double.TYPE) {
                cls = Double.class;
            } else if (cls == Long.TYPE) {
                cls = Long.class;
            } else if (cls == Character.TYPE) {
                cls = Character.class;
            } else if (cls == Boolean.TYPE) {
                cls = Boolean.class;
            } else if (cls == Short.TYPE) {
                cls = Short.class;
            } else if (cls == Void.TYPE) {
                cls = Void.class;
            }
            // Class.cast lets null through, so a null element written by saveTriggers comes back
            // as null in the same position.
            triggers.add(cls.cast(value));
        }
        return triggers;
    }

    public final void onMenuModeChange(MenuBuilder menuBuilder) {
        MenuBuilder.Callback menuCallback = (MenuBuilder.Callback) this.delegate;
        if (menuCallback != null) {
            menuCallback.onMenuModeChange(menuBuilder);
        }
    }

    public final int getChildEnd(View view) {
        // The cast fails unless the child carries RecyclerView.LayoutParams.
        ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) this.delegate;
        // Outer right edge is right plus decoration plus margin: right 500, decoration 8 and
        // margin 4 give 512.
        return view.getRight() + layoutManager.getRightDecorationWidth(view) + marginLayoutParams.rightMargin;
    }

    public final int getChildStart(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) this.delegate;
        // Mirrors the right edge: left 100, decoration 8 and margin 4 give 88.
        return (view.getLeft() - layoutManager.getLeftDecorationWidth(view)) - marginLayoutParams.leftMargin;
    }

    public final int getParentStart() {
        return ((RecyclerView.LayoutManager) this.delegate).getPaddingLeft();
    }

    public final int getParentEnd() {
        RecyclerView.LayoutManager childManager = (RecyclerView.LayoutManager) this.delegate;
        // Right limit of the content area: width 1080 minus right padding 16 gives 1064.
        return childManager.getWidth() - childManager.getPaddingRight();
    }

    public final View getChildAt(int i) {
        return ((RecyclerView.LayoutManager) this.delegate).getChildAt(i);
    }

    /**
     * Returns the delegate as given, with no cast.
     */
    public final Object get() {
        return this.delegate;
    }

    /**
     * Each element becomes one JSON string, then all strings are joined and written in a single
     * preference edit.
     */
    public final void saveTriggers(ArrayList triggers) {
        Gson gson = new Gson();
        ArrayList parts = new ArrayList();
        Iterator it = triggers.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            String json;
            // A null element is written as the JSON literal null, which loadTriggers reads back as
            // a null entry.
            if (next == null) {
                StringWriter stringWriter = new StringWriter();
                try {
                    gson.toJson(JsonNull.INSTANCE, gson.newJsonWriter(stringWriter));
                } catch (IOException e4) {
                    throw new JsonIOException(e4);
                }
                json = stringWriter.toString();
            } else {
                // The runtime class, not a declared type, picks the serializer, so a subclass is
                // written with its own fields.
                Class<?> cls = next.getClass();
                StringWriter stringWriter2 = new StringWriter();
                try {
                    gson.toJson(next, cls, gson.newJsonWriter(stringWriter2));
                } catch (IOException e5) {
                    throw new JsonIOException(e5);
                }
                json = stringWriter2.toString();
            }
            parts.add(json);
        }
        ((SharedPreferences) this.delegate).edit().putString("triggerArr", TextUtils.join("‚‗‚", (String[]) parts.toArray(new String[parts.size()]))).apply();
    }
}
