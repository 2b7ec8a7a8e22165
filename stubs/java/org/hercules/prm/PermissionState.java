/*
 * Stand-in for the permission SDK's answer: granted (FLAG_PERMISSIOIN_ACCEPT) or not.
 */
package org.hercules.prm;

public enum PermissionState {
    FLAG_PERMISSIOIN_ACCEPT,
    FLAG_PERMISSIOIN_DENY
}
