/*
 * Empty entry point; running it does nothing.
 */
package com.garlato.ercandroidportal;

public class Snippet {

	public static void main(String[] args) {

	}

}
