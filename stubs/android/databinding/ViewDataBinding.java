// Stand-in for the data binding library's ViewDataBinding under the short member names the
// generated bindings in the app's databinding package call. Written on the framework's views and
// a main-thread Handler.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Base of a generated binding: holds the layout's root, watches observable variables through weak
 * listeners (one slot per local field) and runs the subclass's bindings (b()) on the main thread
 * after a change was requested (f()).
 */
public abstract class ViewDataBinding extends BaseObservable {

    /** Creates the listener that watches one local field of a binding. */
    public interface a {
        e a(ViewDataBinding binding, int localFieldId);
    }

    /** Layouts included by a binding's layout. No layout of this app includes another. */
    public static final class b {
    }

    /**
     * Watches an observable for one local field of a binding. The binding is held weakly, so an
     * observable that outlives its views does not keep them; a listener whose binding is gone
     * removes itself.
     */
    public static class e implements BaseObservable.OnPropertyChangedCallback {
        private final WeakReference<ViewDataBinding> binding;
        private final int localFieldId;
        /** The observed object; null when not registered. */
        public Object c;

        public e(ViewDataBinding binding, int localFieldId) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
        }

        void register(Object target) {
            c = target;
            if (target instanceof BaseObservable) {
                ((BaseObservable) target).addOnPropertyChangedCallback(this);
            }
        }

        void unregister() {
            if (c instanceof BaseObservable) {
                ((BaseObservable) c).removeOnPropertyChangedCallback(this);
            }
            c = null;
        }

        @Override
        public void onPropertyChanged(BaseObservable sender, int fieldId) {
            ViewDataBinding owner = binding.get();
            if (owner == null) {
                unregister();
            } else if (owner.d[localFieldId] == this && c == sender) {
                owner.onFieldChanged(localFieldId, fieldId);
            }
        }
    }

    /** Creates property-change listeners for observable variables. */
    public static final a c_3 = new a() {
        @Override
        public e a(ViewDataBinding binding, int localFieldId) {
            return new e(binding, localFieldId);
        }
    };

    /** The listeners of the local fields, by local field id; null where nothing is watched. */
    protected final e[] d;
    /** The layout's root view. */
    public final View e_3;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean rebindRequested;
    private boolean executing;
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindRequested = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.d = new e[localFieldCount];
        this.e_3 = root;
    }

    /**
     * Collects the layout's views into an array of numBindings slots: the root in slot 0, a view
     * tagged "binding_N" in slot N and a view whose id is in viewsWithIds in that id's slot.
     */
    protected static Object[] a(DataBindingComponent bindingComponent, View root, int numBindings, b includes,
                                SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        collect(root, true, bindings, viewsWithIds);
        return bindings;
    }

    private static void collect(View view, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
        int index = -1;
        Object tag = view.getTag();
        if (isRoot) {
            index = 0;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), false, bindings, viewsWithIds);
            }
        }
    }

    /**
     * Ties this binding to its root: the root's tag becomes the binding, so the binding can be
     * found from the view (the generated constructors clear the layout tag just before).
     */
    protected void a(View root) {
        root.setTag(this);
    }

    /** Marks every binding dirty and requests a rebind. */
    public abstract void c();

    /** Whether bindings wait to run. */
    public abstract boolean d();

    /** Applies the dirty bindings to the views. */
    protected abstract void b();

    /** A watched local field reported a change of fieldId; returns whether a rebind is needed. */
    protected abstract boolean a(int localFieldId, int fieldId);

    /** Sets the variable variableId; returns whether this binding has such a variable. */
    public abstract boolean a(int variableId, Object variable);

    /** Asks for b() to run on the main thread soon; requests made before it runs are merged. */
    protected void f() {
        synchronized (this) {
            if (rebindRequested) {
                return;
            }
            rebindRequested = true;
        }
        mainHandler.post(rebind);
    }

    /** Stops watching local field 0. */
    protected void d_() {
        e listener = d[0];
        if (listener != null) {
            listener.unregister();
            d[0] = null;
        }
    }

    /** Watches observable as local field 0, with a listener made by creator. */
    protected void a(Object observable, a creator) {
        e listener = d[0];
        if (listener != null && listener.c == observable) {
            return;
        }
        d_();
        if (observable != null) {
            listener = creator.a(this, 0);
            d[0] = listener;
            listener.register(observable);
        }
    }

    /** Tells this binding's own observers that its property fieldId changed. */
    protected void a(int fieldId) {
        notifyPropertyChanged(fieldId);
    }

    /** Runs another binding's pending bindings now, e.g. that of an inflated ViewStub. */
    protected void a(ViewDataBinding other) {
        other.executePendingBindings();
    }

    private void onFieldChanged(int localFieldId, int fieldId) {
        if (a(localFieldId, fieldId)) {
            f();
        }
    }

    private void executePendingBindings() {
        if (executing) {
            f();
            return;
        }
        if (!d()) {
            return;
        }
        executing = true;
        try {
            b();
        } finally {
            executing = false;
        }
    }
}
