/*
 * Empty class with only a public no-argument constructor.
 */
package com.norsaro;

class Utility_java_gen {
	public Utility_java_gen() {}
}
