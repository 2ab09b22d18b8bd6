package element;

import android.content.Intent;

/**
 * A page element view that starts screens for a result: the list holding it starts them through
 * its activity and hands the RESULT_OK results back.
 */
public interface ResultView {

    /** Starts intent on behalf of the element; requestCode comes back with the result. */
    interface Listener {
        void launch(Intent intent, int requestCode);
    }

    void setListener(Listener listener);

    void onActivityResult(int requestCode, Intent data);
}
