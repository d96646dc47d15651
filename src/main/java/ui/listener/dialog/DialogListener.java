package ui.listener.dialog;

/**
 * Told when a dialog shows, closes, and when its confirm or cancel is chosen.
 */
public interface DialogListener {
	void onShow();

	void onDismiss();

	void onConfirm();

	void onCancel();
}
