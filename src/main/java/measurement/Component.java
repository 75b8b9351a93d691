package measurement;

/** A part of the app: counted once when registered, and initialized once. */
public class Component {

    public final MeasurementApp app;

    public boolean initialized;

    public Component(MeasurementApp app) {
        this.app = app;
    }

    // Parts that start-up initializes itself override this to count only.
    public void register() {
        count();
        // count runs before setUp, so a part is counted even if setUp throws.
        setUp();
    }

    public void count() {
        // Counts every registration, whether or not the part is initialized.
        app.componentCount++;
    }

    public void setUp() {
        app.initializedCount.incrementAndGet();
        initialized = true;
    }

    public void checkOnWorker() {
        app.worker.checkOnWorker();
    }
}
