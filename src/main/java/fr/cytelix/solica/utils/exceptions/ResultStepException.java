package fr.cytelix.solica.utils.exceptions;

/**
 * Unchecked, so methods throwing it need no throws clause.
 */
public class ResultStepException extends RuntimeException {

    /**
     * step form of the invalid result
     */
    private String stepForm;

    /**
     * Thrown when the step is not valid
     *
     * @param stepForm
     */
    public ResultStepException(String stepForm) {
        super("invalid result step");
        this.stepForm = stepForm;
    }

    @Override
    public final String getMessage() {
        // A null stepForm prints as "stepForm = null".
        return super.getMessage() + " stepForm = " + stepForm;
    }
}
