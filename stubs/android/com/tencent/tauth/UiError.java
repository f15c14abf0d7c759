/*
 * Stand-in for the QQ SDK's UiError (type only).
 */
package com.tencent.tauth;

public class UiError {
}
