package com.fennomex.camera.lite.permission;

/**
 * One row of the permission list: the permissions it asks for, its title and subtitle, icon and
 * colours (the inverse colours are the text on the accent colour, used while it is not granted).
 */
public class PermissionItem {
    public String[] permissions;
    public boolean required;
    public int titleResId;
    public int titleColor;
    public int titleInverseColor;
    public int subTitleResId;
    public int subTitleColor;
    public int subTitleInverseColor;
    public int accentColor;
    public int commonColor;
    public int iconResId;
}
