package app.form;

/**
 * Marks a form field whose value comes from an outside screen (the QR code scanner, the signature
 * pad): it registers its activity-result launcher through StepItemView.prepareLauncher.
 */
public interface FormItemComponent {
}
