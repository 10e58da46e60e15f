/*
 * Carries a list of product subtypes together with an authorization flag. The list starts empty,
 * but the setter can replace it with any list, including null.
 */
package model.transport.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationDto implements Serializable {


	//Model

	private List<ProductSubTypeDto> subTypeList = new ArrayList<>();
	private boolean authorized;

	//Getters

	public List<ProductSubTypeDto> getSubTypeList() {
		return subTypeList;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	//Setters

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public void setSubTypeList(List<ProductSubTypeDto> subTypeList) {
		this.subTypeList = subTypeList;
	}



}
