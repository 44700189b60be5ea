// Stand-in for the data binding library's ViewStubProxy: a ViewStub of a binding's layout, with
// the binding of the layout it inflates.
package android.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    /** The binding whose layout holds the stub. */
    public ViewDataBinding e_3;
    /**
     * The binding tied to the inflated layout's root (see ViewDataBinding.a(View)); null until the
     * stub is inflated, and when the inflated layout has no binding.
     */
    public ViewDataBinding b;

    public ViewStubProxy(ViewStub viewStub) {
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                Object tag = inflated.getTag();
                b = tag instanceof ViewDataBinding ? (ViewDataBinding) tag : null;
            }
        });
    }
}
