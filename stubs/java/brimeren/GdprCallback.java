/*
 * Stand-in for the consent SDK's callback: the answer to GdprManager.request, with the consent
 * items it covered.
 */
package brimeren;

import com.fantasy.manager.api.ManagerItem;

import java.util.ArrayList;

public abstract class GdprCallback {

    protected abstract void onGranted(boolean success, ArrayList<ManagerItem> items);

    protected abstract void onDenied(boolean success, ArrayList<ManagerItem> items);
}
