/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jcv.Catalog;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "jcv.Catalog.permission.C2D_MESSAGE";

	}
}
