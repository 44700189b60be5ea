// Stand-in for the data binding library's BaseObservable (android.databinding.BaseObservable):
// an object whose property changes generated bindings observe (see
// ViewDataBinding.a(Object, ViewDataBinding.a)). View models extend it and call
// notifyPropertyChanged(fieldId) when a bound property changes.
package android.databinding;

import java.util.ArrayList;
import java.util.List;

public class BaseObservable {

    /** Told of every property change of the observable it is added to. */
    public interface OnPropertyChangedCallback {
        void onPropertyChanged(BaseObservable sender, int fieldId);
    }

    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();

    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /** Tells the callbacks that every property changed (field id 0). */
    public void notifyChange() {
        notifyPropertyChanged(0);
    }

    /** Tells the callbacks, on the calling thread, that the property fieldId changed. */
    public void notifyPropertyChanged(int fieldId) {
        List<OnPropertyChangedCallback> snapshot;
        synchronized (callbacks) {
            snapshot = new ArrayList<>(callbacks);
        }
        for (OnPropertyChangedCallback callback : snapshot) {
            callback.onPropertyChanged(this, fieldId);
        }
    }
}
