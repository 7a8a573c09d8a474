/*
 * Stand-in for the kSOAP2 library, which no package registry serves: a SOAP element whose
 * properties, in order, are leaf values (text) or nested SoapObjects. Only the members that this
 * project calls.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	/** The first property of that name; an absent name throws, as in kSOAP2. */
	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(index);
	}

	public boolean hasProperty(String name) {
		return names.contains(name);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append("{");
		for (int i = 0; i < names.size(); i++) {
			text.append(names.get(i)).append("=").append(values.get(i)).append("; ");
		}
		return text.append("}").toString();
	}
}
