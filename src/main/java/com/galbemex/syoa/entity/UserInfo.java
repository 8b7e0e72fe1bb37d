/*
 * Empty class with no fields or methods.
 */
package com.galbemex.syoa.entity;

public class UserInfo {

}
