package task;

/**
 * A tutorial step posted on a view (view.post(task)): run() calls execute() once the layout is
 * ready.
 */
public abstract class TutorialTask implements Runnable {

    /** What the subclasses pass up (1 for every intervention screen tutorial). */
    public final int mode;

    protected TutorialTask(int mode) {
        this.mode = mode;
    }

    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }
}
