package dispose;

import autodispose2.AutoDispose;
import autodispose2.AutoDisposeConverter;
import autodispose2.ScopeProvider;

/**
 * Ties a subscription to a scope (e.g. AndroidLifecycleScopeProvider.from(owner)), so it is
 * disposed when the scope ends: use as {@code single.to(AutoDisposeHelper.bind(scope))}.
 */
public class AutoDisposeHelper {

    public static <T> AutoDisposeConverter<T> bind(ScopeProvider scope) {
        return AutoDispose.autoDisposable(scope);
    }
}
