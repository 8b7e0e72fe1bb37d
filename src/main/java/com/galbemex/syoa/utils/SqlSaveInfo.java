/*
 * Empty class with no fields or methods, so it holds no behavior.
 */
package com.galbemex.syoa.utils;

public class SqlSaveInfo {
}
