/*
 * Names one third-level category by id and title and links back to its parent subtype. Equality
 * and hashing use the parent and the title but not the id, so two entries with different ids and
 * the same title under an equal parent count as one.
 */
package model.transport.dto;

import java.io.Serializable;

public class ProductSubSubTypeDto implements Serializable{

	private String id;
	private String title;
	private ProductSubTypeDto parent;
	
	//getters
	
	public String getId() {
		return id;
	}
	
	public ProductSubTypeDto getParent() {
		return parent;
	}
	
	public String getTitle() {
		return title;
	}

	//setters
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setParent(ProductSubTypeDto parent) {
		this.parent = parent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	//overrides
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The parent's hash comes from its title and type only, which keeps this hash consistent
		// with equals.
		result = prime * result + ((parent == null) ? 0 : parent.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (ProductSubSubTypeDto.class != obj.getClass())
			return false;
		ProductSubSubTypeDto other = (ProductSubSubTypeDto) obj;
		if (parent == null) {
			if (other.parent != null)
				return false;
		} else if (!parent.equals(other.parent))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

}
