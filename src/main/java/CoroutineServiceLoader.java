import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

/**
 * Fixed service lists returned in place of a ServiceLoader lookup. Each call returns a fresh
 * iterator over one element.
 * R8 made this class in the default package, so it has no package line.
 */
public final class CoroutineServiceLoader {

    public static Iterator getExceptionPreHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable th) {
            // Any failure while building the list is rethrown as ServiceConfigurationError, the
            // error type ServiceLoader itself uses.
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    public static Iterator getDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }
}
