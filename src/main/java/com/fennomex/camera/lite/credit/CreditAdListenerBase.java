/*
 * Adds no members to CreditAdListener, so an empty subclass keeps that interface's default
 * behaviour.
 */
package com.fennomex.camera.lite.credit;

 public abstract class CreditAdListenerBase implements CreditAdListener {


}
