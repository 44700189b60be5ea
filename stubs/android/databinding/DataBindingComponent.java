// Stand-in for the data binding library's DataBindingComponent: the component generated bindings
// receive. This app's bindings need none of its adapters, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
