package launcher;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * One activity-result contract registered up front (as Android requires, before the owner starts), whose
 * every launch hands its result to the callback given with that launch.
 */
public class ActivityLauncher<I, O> {

    private final ActivityResultLauncher<I> launcher;

    private ActivityResultCallback<O> callback;

    public ActivityLauncher(ActivityResultCaller caller, ActivityResultContract<I, O> contract) {
        launcher = caller.registerForActivityResult(contract, result -> {
            ActivityResultCallback<O> current = callback;
            callback = null;
            if (current != null) {
                current.onActivityResult(result);
            }
        });
    }

    /** Launches the contract with input; the result goes to callback (may be null). */
    public void launch(I input, ActivityResultCallback<O> callback) {
        this.callback = callback;
        launcher.launch(input);
    }
}
