/*
 * Immutable pair of a permission name and a required flag; both fields are final and set only by
 * the constructor.
 */
package app.logistic.api.permission;

/**
 * One permission to ask for; a required one must be granted for the request to count as granted.
 */
public class PermissionRequest {
    public final String permission;
    public final boolean required;

    public PermissionRequest(String permission, boolean required) {
        this.permission = permission;
        this.required = required;
    }
}
