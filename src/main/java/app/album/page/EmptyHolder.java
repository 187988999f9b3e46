/*
 * Declares a public class that has no fields, methods or constructors.
 */
package app.album.page;

public class EmptyHolder {

}
