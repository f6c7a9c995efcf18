package profile;

import M.O_2;
import M.e0;
import M.g0_2;
import M.t_2;

import Q2.c_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.profileinstaller.ProfileInstallReceiver;

import bluetooth.BluetoothDeviceItem;

import com.google.android.gms.common.internal.A_2;
import com.google.gson.Gson;

import j0.d_2;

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

import l.j_2;
import l.l_2;

import l0.E_2;
import l0.F_2;
import l0.c0_2;

import app.ui.K_2;

import l2.e_2;

import m.n_2;

/**
 * The delegate's type depends on the constructor used, and each method casts it to one specific
 * type. Calling a method on the wrong delegate throws ClassCastException.
 */
public final class ProfileCallbackAdapter implements d_2, c0_2, e_2, l2.d_2, l2.b_2, j_2, n_2, x0.a_2, t_2, z1.b_2 {
    public final Object delegate;

    public ProfileCallbackAdapter(Object delegate) {
        this.delegate = delegate;
    }

    public ProfileCallbackAdapter(V1.a_2 value) {
        A_2.h(value);
        this.delegate = value;
    }

    /**
     * Latch of count one. The first of i, b or onSuccess releases waiters, and later calls change
     * nothing.
     */
    public ProfileCallbackAdapter() {
        this.delegate = new CountDownLatch(1);
    }

    @Override
    public final void i(Exception exc) {
        ((CountDownLatch) this.delegate).countDown();
    }

    @Override
    public final void b() {
        ((CountDownLatch) this.delegate).countDown();
    }

    @Override
    public final void onSuccess(Object result) {
        ((CountDownLatch) this.delegate).countDown();
    }

    @Override
    public final boolean d(l_2 menuBuilder, MenuItem menuItem) {
        n_2 onMenuItemClickListener = ((ActionMenuView) this.delegate).P;
        // Returns true only when a listener is set and the Toolbar's W.a() returns true. The
        // listener must be a ProfileCallbackAdapter wrapping a Toolbar, or the cast fails.
        return onMenuItemClickListener != null && ((Toolbar) ((ProfileCallbackAdapter) onMenuItemClickListener).delegate).W.a();
    }

    /**
     * Preferences delegate used by loadTriggers and saveTriggers.
     */
    public ProfileCallbackAdapter(Context context) {
        this.delegate = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public final void e() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final void a(int i, Serializable serializable) {
        String str;
        // Code 9 and unknown codes fall to the default and log an empty message.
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
        // Codes 6 to 8 are failures, logged at error level with serializable cast to Throwable. A
        // non-Throwable argument there throws ClassCastException.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.delegate).setResultCode(i);
    }

    @Override
    public final g0_2 h(View view, g0_2 windowInsetsCompat) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.delegate;
        // Equal insets skip the whole update and the relayout.
        if (!Objects.equals(coordinatorLayout.D, windowInsetsCompat)) {
            coordinatorLayout.D = windowInsetsCompat;
            boolean hasInsets = windowInsetsCompat.d() > 0;
            coordinatorLayout.E = hasInsets;
            // The view skips drawing only when there are no insets and no background.
            coordinatorLayout.setWillNotDraw(!hasInsets && coordinatorLayout.getBackground() == null);
            e0 insetsCompat = windowInsetsCompat.a;
            if (!insetsCompat.m()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap weakHashMap = O_2.a;
                    if (childAt.getFitsSystemWindows() && ((z.d_2) childAt.getLayoutParams()).a != null && insetsCompat.m()) {
                        break;
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        // Insets are handed back unchanged, so children still receive them.
        return windowInsetsCompat;
    }

    // Triggers are stored as JSON strings joined by a fixed separator.
    public final ArrayList loadTriggers() {
        ArrayList arrayList = new ArrayList();
        Gson gson = new Gson();
        // A missing key yields "", which splits to no elements, so the result is empty. The
        // separator must never occur inside an element's JSON.
        ArrayList arrayList2 = new ArrayList(Arrays.asList(TextUtils.split(((SharedPreferences) this.delegate).getString("triggerArr", ""), "‚‗‚")));
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            P2.a_2 typeToken = new P2.a_2(BluetoothDeviceItem.class);
            Class cls = BluetoothDeviceItem.class;
            Object obj = null;
            boolean isEmpty = true;
            if (str != null) {
                StringReader stringReader = new StringReader(str);
                Q2.a_2 jsonReader = new Q2.a_2(stringReader);
                // Parsing is lenient only while the value is read; finally restores strict mode.
                jsonReader.r = true;
                try {
                    jsonReader.H();
                    isEmpty = false;
                    obj = gson.getAdapter(typeToken).b(jsonReader);
                } catch (EOFException e6) {
                    // Hitting EOF before the first token means an empty element and yields null.
                    // EOF after that is an error.
                    if (!isEmpty) {
                        throw new com.google.gson.d_2(e6);
                    }
                } catch (IllegalStateException e5) {
                    throw new com.google.gson.d_2(e5);
                } catch (IOException e4) {
                    throw new com.google.gson.d_2(e4);
                } catch (AssertionError e7) {
                    throw new AssertionError("AssertionError (GSON 2.10): " + e7.getMessage(), e7);
                } finally {
                    jsonReader.r = false;
                }
                // An element must hold exactly one value, and trailing content is rejected.
                if (obj != null) {
                    try {
                        if (jsonReader.H() != 10) {
                            throw new com.google.gson.d_2("JSON document was not fully consumed.");
                        }
                    } catch (c_2 e8) {
                        throw new com.google.gson.d_2(e8);
                    } catch (IOException e9) {
                        throw new com.google.gson.d_2(e9);
                    }
                }
            }
            // With cls fixed to BluetoothDeviceItem no branch applies, so the cast only checks the
            // type.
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
            // Empty elements and JSON null add null, so the list may contain nulls.
            arrayList.add(cls.cast(obj));
        }
        return arrayList;
    }

    @Override
    public final void g(l_2 menuBuilder) {
        K_2 menuCallback = ((ActionMenuView) this.delegate).K;
        if (menuCallback != null) {
            menuCallback.g(menuBuilder);
        }
    }

    @Override
    public final int p(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (F_2) view.getLayoutParams();
        ((E_2) this.delegate).getClass();
        // Example: right 100, decoration right 4, rightMargin 8 gives 112.
        return view.getRight() + ((F_2) view.getLayoutParams()).b.right + marginLayoutParams.rightMargin;
    }

    @Override
    public final int f(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (F_2) view.getLayoutParams();
        ((E_2) this.delegate).getClass();
        // Example: left 20, decoration left 4, leftMargin 8 gives 8.
        return (view.getLeft() - ((F_2) view.getLayoutParams()).b.left) - marginLayoutParams.leftMargin;
    }

    @Override
    public final int k() {
        return ((E_2) this.delegate).A();
    }

    @Override
    public final int c() {
        E_2 childManager = (E_2) this.delegate;
        return childManager.n - childManager.B();
    }

    @Override
    public final View j(int i) {
        return ((E_2) this.delegate).u(i);
    }

    @Override
    public final Object get() {
        return this.delegate;
    }

    /**
     * Each element is written as JSON of its runtime class, and null is written as JSON null,
     * which loadTriggers reads back as null. An empty list stores "" and loads back empty. apply()
     * writes asynchronously, so disk failures are not reported here.
     */
    public final void saveTriggers(ArrayList arrayList) {
        Gson gson = new Gson();
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            String json;
            if (next == null) {
                StringWriter stringWriter = new StringWriter();
                try {
                    gson.e(gson.newJsonWriter(stringWriter));
                } catch (IOException e4) {
                    throw new com.google.gson.d_2(e4);
                }
                json = stringWriter.toString();
            } else {
                Class<?> cls = next.getClass();
                StringWriter stringWriter2 = new StringWriter();
                try {
                    gson.toJson(next, cls, gson.newJsonWriter(stringWriter2));
                } catch (IOException e5) {
                    throw new com.google.gson.d_2(e5);
                }
                json = stringWriter2.toString();
            }
            // Order is kept, so loadTriggers returns triggers in saved order.
            arrayList2.add(json);
        }
        ((SharedPreferences) this.delegate).edit().putString("triggerArr", TextUtils.join("‚‗‚", (String[]) arrayList2.toArray(new String[arrayList2.size()]))).apply();
    }
}
