// Stand-in for the data binding library's generated click-listener adapter
// (android.databinding.a.a.a): forwards a view's clicks to a binding.
package android.databinding.a.a;

import android.view.View;

public class a implements View.OnClickListener {

    /** Receives the clicks (the generated binding implements it). */
    public interface a_2 {
        void a();
    }

    private final a_2 listener;

    public a(a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.a();
    }
}
