package ui.dialog.resource;

/**
 * Holds six ids, as many as StringIdArray.STRINGEMAIL holds.
 */
public class ImageIdArray {
	// Drawable resource ids of the email share icons
	public static final int[] IMAGEEMAIL = {
			2130837553, 2130837520,
			2130837519, 2130837543,
			2130837548, 2130837552, };
}
