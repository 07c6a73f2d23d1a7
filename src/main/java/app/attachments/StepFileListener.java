package app.attachments;

/** What the step file list reports its clicks to: the attachment step showing it. */
public interface StepFileListener {
}
