package com.pritalia.datas.bean;

import java.io.Serializable;

/**
 * Base for service beans. Identity depends only on id.
 */
public class WSBean implements Serializable {

	protected String id;
	protected String name;
	/**
	 * true if search keywords has been found on the name (and not on the content)
	 */
	protected boolean nameMatch;
	/**
	 * Can be different from name; getGenericName() falls back to name when not set
	 */
	protected String genericName;

	public WSBean() {
	}

	public WSBean(String id) {
		this.id = id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameMatch(boolean nameMatch) {
		this.nameMatch = nameMatch;
	}

	public void setGenericName(String genericName) {
		this.genericName = genericName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isNameMatch() {
		return nameMatch;
	}

	public String getGenericName() {
		return genericName != null ? genericName : name;
	}

	/**
	 * Equal only for the same concrete class and equal ids; two null ids count as equal. Name and
	 * the other fields are ignored, matching hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		WSBean wsBean = (WSBean) o;

		if (id != null ? !id.equals(wsBean.id) : wsBean.id != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
