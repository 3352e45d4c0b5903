/*
 * Serializable class with no fields or methods.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;

public class JoinUserRequestBean implements Serializable {
}
