/*
 * Declares no members; it only holds a name in this package.
 */
package com.galbemex.syoa.constants;

public class GetListConstants {
}
