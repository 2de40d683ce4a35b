/*
 * Holds the code and name of one area row; the code is what a city or district row's parent
 * reference points to.
 */
package com.pelralia.bolai.domain;

/**
 * A province, city or district.
 */
public class Address {

	private String code;
	private String name;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
