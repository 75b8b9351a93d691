package tasks;

// The side that completes task.
public class TaskSource {

    public final TaskImpl task = new TaskImpl();

    public void setResult(Object result) {
        task.setResult(result);
    }

    public void finish() {
        // Completes with a null result; success listeners still run.
        task.setResult(null);
    }
}
