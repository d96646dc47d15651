package com.brinodex.hybrid.model.define.object.device;

/**
 * The instrument's identity string "vendor,model,serial,version", plus the numeric MODEL of the
 * frame header (e.g. "310200").
 */
public class Idn {
	private String raw;
	private String[] fields;
	private String realModel;

	public Idn(String raw) {
		this.raw = raw;
		fields = raw.split(",");
	}

	public String getModel() {
		return fields.length > 1 ? fields[1].trim() : "";
	}

	public String getRealModel() {
		return realModel;
	}

	public void setRealModel(String realModel) {
		this.realModel = realModel;
	}

	@Override
	public String toString() {
		return raw;
	}
}
