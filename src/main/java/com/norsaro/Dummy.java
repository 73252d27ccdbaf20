/*
 * Empty public class with no fields or methods.
 */
package com.norsaro;

public class Dummy{    
}
