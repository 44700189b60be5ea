// Stand-in for the data binding library's generated long-click-listener adapter
// (android.databinding.a.a.b): forwards a view's long clicks to a binding.
package android.databinding.a.a;

import android.view.View;

public class b implements View.OnLongClickListener {

    /** Receives the long clicks and says whether they were handled. */
    public interface a {
        boolean e();
    }

    private final a listener;

    public b(a listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View view) {
        return listener.e();
    }
}
