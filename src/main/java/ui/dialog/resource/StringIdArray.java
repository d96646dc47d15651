package ui.dialog.resource;

/**
 * Six ids, the same count as ImageIdArray.IMAGEEMAIL.
 */
public class StringIdArray {
	// String resource ids of the email share entries
	public static final int[] STRINGEMAIL = {2131296378,2131296379,2131296380,2131296383,2131296381,2131296384};
}
