/*
 * Pairs a text label with a count; only the label has a getter.
 */
package com.cysatro.motahari.model;

public class LabeledValue{

	String label;
	int count;
	
	public LabeledValue(String label,int count){
		this.label = label;
		this.count = count;
	}
	
	public String getLabel() {
		return this.label;
	}


}
