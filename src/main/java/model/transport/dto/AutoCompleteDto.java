/*
 * Serializable holder for the name of a single suggestion, plus a concrete list type for whole
 * lists of suggestions.
 */
package model.transport.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One suggestion for an autocomplete field, such as a brand or a product name.
 */
public class AutoCompleteDto implements Serializable {

	private static final long serialVersionUID = 1L;

	//Model

	private String name;

	//Overrides

	/**
	 * An ArrayAdapter shows this text in the dropdown, so it is the plain name.
	 */
	@Override
	public String toString() {
		return name;
	}

	//Getters

	public String getName() {
		return name;
	}

	//Setters

	public void setName(String name) {
		this.name = name;
	}

	//List

	public static class List extends ArrayList<AutoCompleteDto> implements Serializable {
		/**
		 * Gives the list class its own serialVersionUID, so a whole suggestion list serialises as
		 * one object.
		 */
		private static final long serialVersionUID = 1L;
	}
}
