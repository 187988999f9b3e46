/*
 * Declares no constants or methods; implementing it adds nothing.
 */
package com.selroza.risk.identity.verify;

public interface IdentityConstantsImpl {
}
