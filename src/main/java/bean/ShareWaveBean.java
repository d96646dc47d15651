package bean;

import java.io.File;

/**
 * What the generic share intent carries: the attached files, a text and a subject.
 */
public class ShareWaveBean {
	private File[] attachment;
	private String text;
	private String title;

	public File[] getAttachment() {
		return attachment;
	}

	public void setAttachment(File[] attachment) {
		this.attachment = attachment;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}
}
