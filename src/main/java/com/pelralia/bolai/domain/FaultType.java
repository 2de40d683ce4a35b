/*
 * Pairs a fault code and name with a checked flag, so a list of choices can keep which faults were
 * ticked.
 */
package com.pelralia.bolai.domain;

/**
 * One kind of fault that a repair request can name.
 */
public class FaultType {

	private String code;
	private String name;
	private boolean checked;

	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
