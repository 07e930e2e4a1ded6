/*
 * Bundles a tag with one or two objects of type T; the second stays null with the two-argument
 * constructor, and Integer is a type parameter, not java.lang.Integer.
 */
package com.teltavex.util;

public class TypeObjectPair<Integer, T> {

	Integer type;
	T object;
	T secondaryObject;

	public TypeObjectPair(Integer type, T object) {
		this.type = type;
		this.object = object;
	}

	public TypeObjectPair(Integer type, T object, T secondaryObject) {
		this.type = type;
		this.object = object;
		this.secondaryObject = secondaryObject;
	}

	public Integer getType() {
		return type;
	}

	public T getObject() {
		return object;
	}

	public T secondaryObject() {
		return secondaryObject;
	}

}
