/*
 * A component whose registerComponent only calls the inherited register.
 */
package measurement;

public class LifecycleComponent extends Component {

    public LifecycleComponent(MeasurementApp app) {
        super(app);
    }

    public void registerComponent() {
        register();
    }
}
