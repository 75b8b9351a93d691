package refs;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

// Enqueued once its object is collected; stays in registry until the drain (MeasurementTask kind 18) removes it.
public class TrackedReference extends PhantomReference<Object> {

    public final Set registry;

    public TrackedReference(Object referent, ReferenceQueue queue, Set registry) {
        super(referent, queue);
        this.registry = registry;
        // Holding this reference in registry keeps it reachable; a phantom reference that is
        // itself collected is never enqueued.
        registry.add(this);
    }
}
